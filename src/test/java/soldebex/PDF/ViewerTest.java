/*
 * Robolectric tests, with native graphics so drawn pixels can be read back, that drive PDFViewCtrl
 * through its public calls and synthetic touches. Each test gets a fresh activity and a four-page
 * document from the fields. It opens the control through open, which sets tools and document and
 * then drains the main looper, and uses idle to let posted work and animations finish before
 * asserting. Checks cover drawing and scrolling, the password prompt, paging and zoom rules,
 * search, selection, annotations, renderer options, lifecycle and coordinate conversion.
 * ShadowPDFViewCtrl exposes repaint counts and options, and ToolsTest also uses open.
 */
package soldebex.PDF;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static soldebex.PDF.ViewerExample.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import soldebex.PDF.Annots.Link;
import soldebex.PDF.a.ToolManager;
import soldebex.SDF.Obj;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit builds a new instance per test, so no state carries between tests. "Tiger" on page 2
     * and "tiger" on page 4 give the search test two case variants.
     */
    private final PDFDoc doc = new PDFDoc("Title page", "Chapter one: the Tiger", "Chapter two", "tiger again");

    /** A control of w x h px in the activity, with the tool manager and the document. */
    public static PDFViewCtrl open(Activity act, PDFDoc doc, j tools, int w, int h) {
        PDFViewCtrl view = new PDFViewCtrl(act, null);
        // The layout params fix the control at w x h inside the activity's content view.
        act.setContentView(view, new ViewGroup.LayoutParams(w, h));
        view.setToolManager(tools);
        view.setDoc(doc);
        // Drains the tasks the control posted while taking the document, so it is laid out when
        // returned. tools may be null, as several tests pass.
        idle(0);
        return view;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void tap(PDFViewCtrl v, float x, float y) {
        // There is no idle between down and up, so two tap calls in a row arrive close together,
        // as the double-tap test needs.
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    private PDFViewCtrl open() {
        return open(act, doc, new ToolManager(), 600, 800);
    }

    @Test
    public void showsDrawsAndScrollsDocument() {
        PDFViewCtrl v = open(act, doc, null, 800, 800);
        assertEquals(800, v.getWidth());
        Bitmap screen = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(screen));
        // In the 800 px wide view, x 50 shows the gray background beside the page and the centre
        // shows the white page.
        assertEquals(0xFFBEBEBE, screen.getPixel(50, 400));
        assertEquals(Color.WHITE, screen.getPixel(400, 400));
        touch(v, MotionEvent.ACTION_DOWN, 400, 600);
        // Moves from 560 down to 400 in 40 px steps make a 200 px upward drag. Requiring only 150
        // px of scroll leaves room for touch slop.
        for (int y = 560; y >= 400; y -= 40) touch(v, MotionEvent.ACTION_MOVE, 400, y);
        touch(v, MotionEvent.ACTION_UP, 400, 400);
        assertTrue(v.getScrollY() >= 150);
    }

    @Test
    public void lockedDocumentAsksForThePassword() {
        PDFDoc locked = new PDFDoc("secret", new String[]{"hidden"});
        PDFViewCtrl v = open(act, locked, null, 600, 800);
        // A locked document is not handed out until its password is accepted.
        assertNull(v.getDoc());
        for (String password : new String[]{"wrong", "secret"}) {
            // Fetched again each round, because after the wrong password a dialog must be showing
            // again.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            ((EditText) shadowOf(dialog).getView()).setText(password);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(0);
        }
        assertSame(locked, v.getDoc());
    }

    @Test
    public void pagesMoveWithinBoundsAndReportChanges() {
        PDFViewCtrl v = open();
        final List<String> changes = new ArrayList<>();
        v.setPageChangeListener((from, to) -> changes.add(from + ">" + to));
        // On page 1 there is no previous page.
        assertFalse(v.b());
        assertTrue(v.a(4));
        // The draw and idle let the jump to page 4 finish before the next checks.
        v.draw(new Canvas(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)));
        idle(0);
        // Page 4 is the last and 5 and 0 are out of range, so these moves fail and report no
        // change.
        assertFalse(v.c());
        assertFalse(v.a(5));
        assertFalse(v.a(0));
        v.setPagePresentationMode(1);
        assertTrue(v.b());
        idle(0);
        assertEquals(3, v.getCurrentPage());
        // Only the two successful moves reached the listener, each as old>new.
        assertEquals("[1>4, 4>3]", changes.toString());
    }

    @Test
    public void doubleTapTogglesZoomAndLimitsHold() {
        PDFViewCtrl v = open();
        tap(v, 300, 400);
        // Two quick taps zoom to 2.0, and a second pair returns to 1.0.
        tap(v, 300, 400);
        assertEquals(2.0, v.getZoom(), 0.01);
        tap(v, 300, 400);
        tap(v, 300, 400);
        assertEquals(1.0, v.getZoom(), 0.01);
        // With limits 0.5 to 3.0, 10.0 is cut to 3.0 and the three-argument call asking 0.1 is
        // raised to 0.5.
        v.a(1, 0.5, 3.0);
        v.a(10.0);
        assertEquals(3.0, v.getZoom(), 0.001);
        v.a(100, 100, 0.1);
        assertEquals(0.5, v.getZoom(), 0.001);
        v.a(2, 2.0, 4.0); // relative to the fitting zoom (1.0), and min may not pass 1
        v.a(0.2);
        assertEquals(1.0, v.getZoom(), 0.001);
    }

    @Test
    public void pinchZooms() {
        PDFViewCtrl v = open();
        long t = android.os.SystemClock.uptimeMillis();
        // The gap between the two fingers, centred on x 300: a span of 200 puts them at 200 and
        // 400.
        float[] spans = {200, 200, 260, 340, 420, 500, 500, 500};
        // ACTION_POINTER_UP for pointer index 1. One less is ACTION_POINTER_DOWN for the same
        // index, and action 2 is ACTION_MOVE.
        int up = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, up - 1, 2, 2, 2, 2, up, MotionEvent.ACTION_UP};
        for (int n = 0; n < spans.length; ++n) {
            // Only the first down and the last up carry a single pointer.
            int count = n == 0 || n == 7 ? 1 : 2;
            MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
            for (int k = 0; k < count; ++k) {
                props[k] = new MotionEvent.PointerProperties();
                props[k].id = k;
                props[k].toolType = MotionEvent.TOOL_TYPE_FINGER;
                coords[k] = new MotionEvent.PointerCoords();
                coords[k].x = 300 + (k == 0 ? -spans[n] : spans[n]) / 2;
                coords[k].y = 400;
            }
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * n, actions[n], count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The spans grew from 200 to 500, a ratio of 2.5, which is the upper bound. The lower
        // bound leaves a margin.
        assertTrue(v.getZoom() > 1.5 && v.getZoom() <= 2.5);
    }

    @Test
    public void viewAndPresentationModes() {
        PDFViewCtrl v = open(act, doc, null, 300, 800);
        v.setPageViewMode(1);
        assertEquals(0.5, v.getZoom(), 0.001);
        v.setPageViewMode(7);
        // The unknown mode 7 is ignored and mode 1 stays.
        assertEquals(1, v.getPageViewMode());
        v.setPagePresentationMode(1);
        assertEquals(1, v.getPagePresentationMode());
        assertTrue(v.b(2) && v.b(6) && !v.b(1) && !v.b(3));
        assertTrue(v.c(3) && v.c(6) && !v.c(2));
        touch(v, MotionEvent.ACTION_DOWN, 250, 400); // single page: a drag at the page's edge slides to the next
        for (int x = 200; x >= 50; x -= 50) touch(v, MotionEvent.ACTION_MOVE, x, 400);
        touch(v, MotionEvent.ACTION_UP, 50, 400);
        // 1500 ms lets the slide to the next page finish before the check.
        idle(1500);
        assertEquals(2, v.getCurrentPage());
        v.setRightToLeftLanguage(true);
        assertTrue(v.getRightToLeftLanguage());
    }

    @Test
    public void findsTextSyncAndAsync() throws Exception {
        PDFViewCtrl v = open();
        // A search with no listener runs synchronously. It returns 1 and moves to page 2, whose
        // "Tiger" matches with these flags.
        assertEquals(1, v.a("tiger", false, true, false, true, null));
        assertEquals(2, v.getCurrentPage());
        // With these flags, "Tiger" searched from page 2 gives 0.
        assertEquals(0, v.a("Tiger", true, false, false, false, null));
        final int[] result = {-2};
        v.a("again", false, false, true, false, new h() {
            public void a(float progress) { }
            public void b(int found) { result[0] = found; }
        });
        // Polls up to 200 rounds of 10 ms and drains the main looper each time, so the posted
        // result can arrive.
        for (int n = 0; n < 200 && result[0] == -2; ++n) {
            Thread.sleep(10);
            idle(0);
        }
        assertEquals(1, result[0]);
        // "again" appears only on page 4.
        assertEquals(4, v.getCurrentPage());
    }

    @Test
    public void selectsText() {
        PDFViewCtrl v = open();
        assertTrue(v.a(10.0, 10.0, 200.0, 200.0));
        assertTrue(v.g());
        assertEquals(1, v.getSelectionBeginPage());
        // d(1) holds the selection on page 1: its text and an array of 8 values.
        assertEquals("Title page", v.d(1).a());
        assertEquals(8, v.d(1).b().length);
        v.h();
        assertFalse(v.g());
    }

    @Test
    public void annotationsHitTestActionsAndRepaint() {
        // Action type 0 whose destination is page 3. The link covers page rect 100,100 to 300,200.
        Action goTo = new Action(0, new Obj().put("D", new Object[]{3}));
        Link link = Link.create(doc, new Rect(100, 100, 300, 200), goTo);
        doc.getPage(1).addAnnot(link);
        PDFViewCtrl v = open();
        // Screen (200, 650) is page point (200, 150) on the 800 px high page, inside the link.
        // (200, 100) is page y 700, outside it, and gives an invalid annotation.
        assertEquals(link.handle, v.a(200, 650).handle);
        assertFalse(v.a(200, 100).isValid());
        v.a(goTo);
        assertEquals(3, v.getCurrentPage());
        int before = ShadowPDFViewCtrl.of(v).updates;
        v.o();
        v.a(link.getRect());
        v.a(link, 1);
        // Each of the three repaint calls counts one update in the shadow.
        assertEquals(before + 3, ShadowPDFViewCtrl.of(v).updates);
    }

    @Test
    public void renderingOptionsReachTheRenderer() {
        PDFViewCtrl v = open();
        v.setGamma(2.2);
        v.setDrawAnnotations(false);
        v.setDefaultPageColor(0xFF102030);
        assertEquals(2.2, ShadowPDFViewCtrl.of(v).options.get("Gamma"));
        assertEquals(false, ShadowPDFViewCtrl.of(v).options.get("DrawAnnotations"));
        // The page colour reaches the renderer without its alpha byte.
        assertEquals(0x102030, ShadowPDFViewCtrl.of(v).options.get("DefaultPageColor"));
    }

    @Test
    public void lifecycleClosesAndDestroys() {
        PDFViewCtrl v = open();
        v.q();
        v.p();
        v.s();
        v.m();
        v.d();
        // After these calls the control holds no document and reports page 0.
        assertNull(v.getDoc());
        assertEquals(0, v.getCurrentPage());
        v.r();
        // The shadow is gone once the control is destroyed.
        assertNull(ShadowPDFViewCtrl.of(v));
    }

    @Test
    public void coordinatesConvert() {
        PDFViewCtrl v = open();
        v.a(2);
        double[] page = v.a(150.0, 200.0, 2);
        // Converting screen to page-2 space and back returns the same point.
        double[] screen = v.c(page[0], page[1], 2);
        assertArrayEquals(new double[]{150, 200}, screen, 0.001);
        assertEquals(2, v.c(150.0, 200.0));
        double[] canvas = v.a(150.0, 200.0);
        assertArrayEquals(new double[]{150, 200}, v.b(canvas[0], canvas[1]), 0.001);
        assertEquals(600, v.getCanvasWidth(), 0.001);
        // Four pages 800 px high with a 10 px gap after each but the last: 4 * 810 - 10 = 3230.
        assertEquals(4 * 810 - 10, v.getCanvasHeight(), 0.001);
    }
}
