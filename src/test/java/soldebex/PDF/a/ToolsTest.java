/*
 * Tests the tools of ToolManager by touching a 600 x 800 control, opened through ViewerTest.open,
 * on a two-page document. Taps on page-1 widgets edit checkbox, text and choice fields, and a tap
 * on a link starts an activity with its URI. Drags in three drawing modes each add one annotation.
 * Widgets and links are added to page 1 before the control opens, and tap waits after each tap so
 * the tool's work can finish.
 */
package soldebex.PDF.a;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static soldebex.PDF.ViewerExample.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import soldebex.PDF.Action;
import soldebex.PDF.Annot;
import soldebex.PDF.Annots.Link;
import soldebex.PDF.Annots.Widget;
import soldebex.PDF.Field;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Rect;
import soldebex.PDF.ViewerTest;
import soldebex.SDF.Obj;

// Page 1 fills the 600 x 800 view at zoom 1: page point (x, y) is on screen at (x, 800 - y).
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final PDFDoc doc = new PDFDoc("one", "two");
    private final ToolManager tools = new ToolManager();

    private void tap(PDFViewCtrl v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        // Lets 600 ms of main-looper time pass after the up, so the tool's posted work runs and
        // the next tap is not paired with this one.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Adds a widget for a new field at a page rect on page 1, and returns the field so the test
     * can read its value.
     */
    private Field field(int kind, int flags, String value, Rect rect, String... options) {
        Field field = new Field(kind, flags, value, options);
        doc.getPage(1).addAnnot(Widget.create(doc, rect, field));
        return field;
    }

    @Test
    public void fillsFormFields() {
        Field box = field(1, 0, "Off", new Rect(100, 600, 200, 700));
        Field text = field(3, 0, "hi", new Rect(300, 600, 500, 700));
        Field choice = field(4, 1 << 14, "a", new Rect(100, 400, 200, 500), "a", "b");
        PDFViewCtrl v = ViewerTest.open(act, doc, tools, 600, 800);
        // Screen (150, 150) is page (150, 650), inside the box. Afterwards tool 1 is the current
        // tool.
        tap(v, 150, 150);
        assertTrue(box.getValueAsBool());
        assertEquals(1, v.getTool().a());

        tap(v, 400, 150);
        // The text tool places an EditText over the field as the control's only child.
        EditText edit = (EditText) v.getChildAt(0);
        assertEquals("hi", edit.getText().toString());
        edit.setText("typed");
        // Screen (300, 700) is page y 100, outside every widget, so the edit is committed and the
        // editor removed.
        tap(v, 300, 700);
        assertEquals("typed", text.getValueAsString());
        assertEquals(0, v.getChildCount());

        // Screen (150, 350) is page (150, 450), inside the choice widget. List item 1 is "b".
        tap(v, 150, 350);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof ChoiceFieldDialog);
        ((ListView) shadowOf(dialog).getView()).performItemClick(null, 1, 1);
        assertEquals("b", choice.getValueAsString());
    }

    @Test
    public void followsLink() {
        doc.getPage(1).addAnnot(Link.create(doc, new Rect(300, 400, 500, 500), new Action(5, new Obj().put("URI", "http://example.com/"))));
        PDFViewCtrl v = ViewerTest.open(act, doc, tools, 600, 800);
        // Screen (400, 350) is page (400, 450), inside the link, so its URI is started as an
        // activity.
        tap(v, 400, 350);
        assertEquals("http://example.com/", shadowOf(act).getNextStartedActivity().getDataString());
        assertEquals(1, v.getTool().a());
    }

    @Test
    public void drawsInkLineAndOval() {
        PDFViewCtrl v = ViewerTest.open(act, doc, tools, 600, 800);
        List<Annot> annots = doc.getPage(1).getAnnots();
        // Each pair is a tool mode and the annotation type its drag must create.
        int[][] modes = {{7, 14}, {3, 3}, {6, 5}};
        for (int[] mode : modes) {
            tools.a(mode[0]);
            // The manager is set again so the control takes the tool just chosen.
            v.setToolManager(tools);
            assertEquals(mode[0], v.getTool().a());
            touch(v, MotionEvent.ACTION_DOWN, 100, 100);
            for (int n = 1; n <= 4; ++n) touch(v, MotionEvent.ACTION_MOVE, 100 + 25 * n, 100 + 40 * n);
            // The drag spans screen y 100 to 260, which is page y 700 down to 540, and the new
            // annotation's rect must match it. Tool 2 is active afterwards.
            touch(v, MotionEvent.ACTION_UP, 200, 260);
            Annot made = annots.get(annots.size() - 1);
            assertEquals(mode[1], made.getType());
            assertEquals(700, made.getRect().getY2(), 0.5);
            assertEquals(540, made.getRect().getY1(), 0.5);
            assertEquals(2, v.getTool().a());
        }
        // One annotation per drag gives three in all.
        assertEquals(3, annots.size());
    }
}
