/*
 * Runs a scripted session against PDFViewCtrl under Robolectric and prints what it sees. The
 * control is sized to 600 x 800 and drawn to a bitmap, then paged forward and back, zoomed,
 * searched, tapped and dragged. The search reports through a callback, so the test polls the main
 * looper until the result arrives. touch builds the gestures and keeps one down time across each
 * gesture's events. Only the search result is asserted.
 */
package soldebex.PDF;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import soldebex.PDF.a.ToolManager;

/** README example: hosts PDFViewCtrl in an activity, gives it a stand-in document and drives it. */
@RunWith(RobolectricTestRunner.class)
public class ViewerExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PDFViewCtrl view = new PDFViewCtrl(activity, null);
        activity.setContentView(view);
        view.setToolManager(new ToolManager());
        view.setDoc(new PDFDoc("Title page", "Chapter one: the tiger", "Chapter two"));
        // Measuring and laying out with exact specs gives the control its 600 x 800 size before
        // the first draw into the bitmap of the same size.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 800);
        Bitmap screen = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        System.out.println("pages " + view.getDoc().getPageCount() + ", page " + view.getCurrentPage() + ", zoom " + view.getZoom());

        System.out.println("next " + view.c() + " -> page " + view.getCurrentPage());
        System.out.println("previous " + view.b() + " -> page " + view.getCurrentPage());
        view.a(2.0);
        System.out.println("zoom " + view.getZoom());

        // -2 marks that the callback has not answered yet. The loop below waits up to 100 rounds
        // of 20 ms and runs main-looper tasks each round, so a result posted there can arrive.
        final int[] found = {-2};
        view.a("tiger", false, false, true, true, new h() {
            public void a(float progress) { }
            public void b(int result) { found[0] = result; }
        });
        for (int n = 0; n < 100 && found[0] == -2; ++n) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("find 'tiger': " + found[0] + ", page " + view.getCurrentPage());

        touch(view, MotionEvent.ACTION_DOWN, 300, 400);
        touch(view, MotionEvent.ACTION_UP, 300, 400);
        // Lets 400 ms of main-looper time pass, so the next press starts a new gesture well after
        // the tap instead of right behind it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        touch(view, MotionEvent.ACTION_DOWN, 300, 400);
        // Moves at y 380, 360, 340, 320 and 300 make a 100 px upward drag from the press at 400.
        for (int y = 380; y >= 300; y -= 20) touch(view, MotionEvent.ACTION_MOVE, 300, y);
        touch(view, MotionEvent.ACTION_UP, 300, 300);
        shadowOf(Looper.getMainLooper()).idle();
        view.draw(new Canvas(screen));
        System.out.println("after tap and drag: scroll " + view.getScrollX() + "," + view.getScrollY() + ", page " + view.getCurrentPage());
        assertEquals(1, found[0]);
    }

    /**
     * Time of the last ACTION_DOWN. Every later move or up is stamped with it, so the view sees
     * one gesture. Because it is static, all callers share it, including ViewerTest and ToolsTest.
     */
    private static long down;

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) down = now;
        MotionEvent e = MotionEvent.obtain(down, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        // Spaces events 50 ms apart on the uptime clock that stamps them, so successive moves
        // carry a time delta.
        SystemClock.sleep(50);
    }
}
