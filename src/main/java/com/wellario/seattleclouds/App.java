/*
 * Holds app-wide state loaded once at startup: onCreate reads the bundled app.json into appConfig
 * and copies its server and host names into the static fields other code reads. A page opens when
 * its FragmentInfo's class name and arguments are packed into an intent for OneFragmentActivity,
 * and closes when that activity finishes. openAsset, loadDrawable and getMediaStoragePath go
 * through the instance set in onCreate, so they work only after it has run.
 */
package com.wellario.seattleclouds;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.wellario.util.AppUtils;
import com.wellario.util.IntentUtil;
import com.wellario.util.StreamUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** The application: app config, navigation between pages and shared app services. */
public class App extends Application {

    static final String EXTRA_CLASS_NAME = "FRAGMENT_CLASS_NAME";
    static final String EXTRA_ARGUMENTS = "FRAGMENT_ARGUMENTS";
    static final String CONFIG_ASSET = "app.json";

    public static AppConfig appConfig = new AppConfig();
    public static String serverName;
    public static String hostName = "";

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            // Any failure to open, read or parse the asset falls back to an empty config, so a bad
            // app.json never stops startup; serverName is then null.
            appConfig = new AppConfig(new JSONObject(StreamUtil.readAsString(openAsset(CONFIG_ASSET))));
        } catch (Exception e) {
            appConfig = new AppConfig();
        }
        serverName = appConfig.serverName;
        hostName = appConfig.hostName;
    }

    static App instance() {
        return instance;
    }

    public static Intent createIntent(FragmentInfo info, Context context) {
        Intent intent = new Intent(context, OneFragmentActivity.class);
        intent.putExtra(EXTRA_CLASS_NAME, info.getClassName());
        intent.putExtra(EXTRA_ARGUMENTS, info.getArguments());
        return intent;
    }

    public static void showFragment(FragmentInfo info, Fragment from) {
        if (info != null) {
            from.startActivity(createIntent(info, from.getActivity()));
        }
    }

    public static boolean closeFragment(Fragment fragment) {
        if (fragment.getActivity() instanceof OneFragmentActivity) {
            fragment.getActivity().finish();
            return true;
        }
        return false;
    }

    public static boolean handleUrlScheme(String url, Fragment fragment) {
        Intent intent;
        if (url.startsWith("sendmail://")) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + url.substring("sendmail://".length())));
        } else if (url.startsWith("map://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + url.substring("map://".length())));
        } else {
            return false;
        }
        IntentUtil.startActivity(fragment.getActivity(), intent);
        return true;
    }

    /**
     * Searches all pages, hidden ones included, by id; the context is not used, and the result is
     * null when no page has that id.
     */
    public static FragmentInfo getInstance(String product, Context context) {
        return appConfig.findPage(product);
    }

    public static InputStream openAsset(String name) throws IOException {
        return instance.getAssets().open(name);
    }

    public static Drawable loadDrawable(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        try (InputStream in = openAsset(name)) {
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            return null;
        }
    }

    public static String getMediaStoragePath() {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files folder is used instead.
        File dir = instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return (dir != null ? dir : instance.getFilesDir()).getAbsolutePath();
    }

    public static boolean isOffline(Context context) {
        return !AppUtils.isNetworkAvailable(context);
    }
}
