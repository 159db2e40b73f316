/*
 * Starts local servers seeded from files in the project, points the social SDK's graph calls at
 * one of them and binds the podcast download service in-process, and only then creates the
 * launcher. show() sizes a screen to 480 x 800, prints its title and visible text through the
 * recursive print(), and renders it to a PNG. The optional second screen is picked by exact page
 * title. It is captured after the main looper has been idled repeatedly so that work the page
 * started can post its results.
 */
package com.wellario.seattleclouds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.wellario.modules.podcast.download.PodcastDownloadService;
import com.wellario.standin.content.FileServer;
import com.wellario.standin.facebook.FacebookRouting;
import com.wellario.standin.facebook.GraphServer;
import com.wellario.standin.seattleclouds.SeattleCloudsServer;
import com.wellario.standin.sharepoint.SharePointServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The host's part of starting the app: runs the launcher under Robolectric with the stand-ins from stubs/,
 * prints what the screen shows and saves it as target/start.png. With -Dpage=TITLE it then opens that page and
 * saves target/page.png. Run: mvn -B test -Dtest=StartApp [-Dpage=Notes]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // All servers sit on fixed ports and are started before setupActivity, which runs the
        // launcher's lifecycle at once.
        SharePointServer.start(8093, new FileInputStream("src/test/resources/sharepoint/site.xml"));
        new FileServer(8091, new File("stubs/content"));
        new FileServer(8092, new File("src/test/resources"));
        SeattleCloudsServer server = new SeattleCloudsServer(8089);
        // Account the app can sign in with on the local server.
        server.addUser("demo", "demo");
        FacebookRouting.routeTo(GraphServer.start(new FileInputStream("src/test/resources/facebookfeeds/graph-seed.json")).url());
        // Robolectric does no real service binding. Registering this created service's binder
        // makes the app's bindService for PodcastDownloadService receive it directly.
        PodcastDownloadService downloads = Robolectric.buildService(PodcastDownloadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PodcastDownloadService.class), downloads.onBind(null));
        SeattleCloudsActivity launcher = Robolectric.setupActivity(SeattleCloudsActivity.class);
        show(launcher, "target/start.png");
        // Without -Dpage the loop condition is false at once and only the launcher screen is
        // captured.
        String page = System.getProperty("page");
        for (int i = 0; page != null && i < App.appConfig.pages.size(); i++) {
            // Every page with that exact title is opened; with duplicate titles each one
            // overwrites target/page.png.
            if (page.equals(App.appConfig.pages.get(i).title)) {
                ((ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, i, i);
                // The click only records the intent, so the host activity is built from it
                // explicitly.
                Intent intent = shadowOf(launcher).getNextStartedActivity();
                Activity host = Robolectric.buildActivity(OneFragmentActivity.class, intent).setup().get();
                // 20 rounds of 100 ms give background work about 2 s; idling the main looper after
                // each sleep runs what it posted.
                for (int wait = 0; wait < 20; wait++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                show(host, "target/page.png");
            }
        }
    }

    /**
     * A headless window has no real size, so the decor view is measured and laid out at exactly
     * 480 x 800 before text is read or pixels drawn.
     */
    private static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("== " + activity.getTitle());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The view tree is drawn into an ARGB_8888 bitmap of the same size and then compressed to
        // PNG.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(png))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png);
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE is skipped along with
     * its whole subtree, and only non-empty text is printed, indented by two spaces.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
