/*
 * Tests the item editor's custom date and time pickers. Each test builds an SPList with one
 * DateTime field and opens SharePointListFragment in OneFragmentActivity. It finds the field's
 * PickerView by label, opens its picker, types into the picker's text fields, presses its arrow
 * buttons, then confirms and checks the text written back to the row. The looper is paused, so
 * every step that needs posted work idles it explicitly. The static helpers are also used by
 * SharePointItemEditorTest.
 */
package com.wellario.modules.sharepoint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellario.feedback.PickerView;
import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.seattleclouds.OneFragmentActivity;
import com.wellario.seattleclouds.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The date and time pickers of the item editor and the rules they enforce. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditorPickersTest {

    /**
     * Clears the shared client before each test, so settings such as rememberData do not carry
     * over from one test to the next.
     */
    @Before
    public void freshClient() {
        SharePointClient.instance = null;
    }

    static SPField field(String name, String type, String format) {
        SPField f = new SPField(name);
        // The field id is the name in braces, so "When" becomes "{When}". The display name is the
        // name itself, which is what row() matches on.
        f.id = "{" + name + "}";
        f.displayName = name;
        f.type = type;
        f.format = format;
        return f;
    }

    /** Opens the editor page the way SharePointListFragment is opened: list, optional item, language. */
    static ActivityController<OneFragmentActivity> openForm(SPList list, SPListItem item) {
        // These are the argument keys the list fragment reads. The item is added only when
        // editing.
        Bundle args = new Bundle();
        args.putParcelable("listSelected", list);
        if (item != null) args.putParcelable("listItemSelected", item);
        args.putString("languageCode", "en-US");
        Intent intent = App.createIntent(new FragmentInfo(SharePointListFragment.class.getName(), args), RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(OneFragmentActivity.class, intent).setup();
    }

    static SPList list(String id, SPField... fields) {
        SPList list = new SPList(id);
        list.id = id;
        // Copies the fields into a new ArrayList, so the list holds a modifiable collection.
        list.fields = new ArrayList(Arrays.asList(fields));
        return list;
    }

    static PickerView row(Activity activity, String label) {
        // The editor's rows are children of the feedbackLL layout. Only PickerView children whose
        // field label equals the label match, and the first match is returned.
        ViewGroup form = (LinearLayout) activity.findViewById(R.id.feedbackLL);
        for (int i = 0; i < form.getChildCount(); i++)
            if (form.getChildAt(i) instanceof PickerView && label.equals(((PickerView) form.getChildAt(i)).field.label))
                return (PickerView) form.getChildAt(i);
        // Fails with the missing label, so a wrong field name shows up in the test report.
        throw new AssertionError("no row " + label);
    }

    /** Clicks the entries of the latest dialog, then its positive button if it has one. */
    static void pick(int... positions) {
        // Idles first so that a dialog shown by a posted action exists before the latest one is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Positions are clicked in the given order, so a multi-choice list can have several
        // entries ticked.
        for (int p : positions) shadowOf(dialog).clickOnItem(p);
        // Single-choice lists close on an item click and have no positive button. pick() with no
        // positions only confirms.
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dateTimePickerKeepsDaysInRangeAndYearsWithinBounds() {
        // The 24-hour system setting makes the row's value use "yyyy-MM-dd HH:mm".
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        Activity activity = openForm(list("Dates", field("When", "DateTime", "DateTime")), null).get();
        PickerView when = row(activity, "When");
        assertEquals(12, when.type);
        when.valueEdit.setText("2024-02-29 10:15");

        when.actionButton.performClick();
        // The listener on the action button is the DateTimePickerClickListener, and it exposes the
        // DatePicker the click built.
        DateTimePickerClickListener dialog = (DateTimePickerClickListener) shadowOf(when.actionButton).getOnClickListener();
        DatePicker date = dialog.datePicker;
        // Appending 9 to "29" would give day 299, so the edit is rejected and the text stays "29".
        date.dayText.getText().append("9");
        assertEquals("29", date.dayText.getText().toString());
        // "3" followed by "2" would be day 32, which no month has, so the text stays "3".
        date.dayText.setText("3");
        date.dayText.getText().append("2");
        assertEquals("3", date.dayText.getText().toString());
        // Replacing the selected "3" with "5" and then inserting "1" in front gives 15, a valid
        // day, so both edits are kept.
        date.dayText.getText().replace(0, 1, "5");                // typed over the selected day, then a digit in front
        date.dayText.getText().insert(0, "1");
        assertEquals("15", date.dayText.getText().toString());
        date.dayText.setText("29");

        ViewGroup yearColumn = (ViewGroup) date.getChildAt(2);
        // The first child of the year column moves the year up. 2024 → 2025 has no 29 February, so
        // the day is clamped to 28.
        yearColumn.getChildAt(0).performClick();                  // next year: no 29 February in 2025
        assertEquals("28", date.dayText.getText().toString());
        assertEquals("2025", date.yearText.getText().toString());
        ViewGroup monthColumn = (ViewGroup) date.getChildAt(1);
        // monthNames is zero-based. One step up from February gives index 2 (March), and two steps
        // down from March give index 0 (January).
        monthColumn.getChildAt(0).performClick();                 // next month
        assertEquals(date.monthNames[2], date.monthText.getText().toString());
        monthColumn.getChildAt(2).performClick();                 // previous month, twice
        monthColumn.getChildAt(2).performClick();
        assertEquals(date.monthNames[0], date.monthText.getText().toString());

        // Setting the calendar to maxYear directly makes the next press wrap around. Up from
        // maxYear goes to minYear, and down from minYear goes back to maxYear.
        date.calendar.set(java.util.Calendar.YEAR, date.maxYear);
        yearColumn.getChildAt(0).performClick();                  // past the last year: back to the first
        assertEquals(String.valueOf(date.minYear), date.yearText.getText().toString());
        yearColumn.getChildAt(2).performClick();                  // before the first year: the last
        assertEquals(String.valueOf(date.maxYear), date.yearText.getText().toString());

        // Confirming writes the combined value: year maxYear, which the expected text shows as
        // 2100, month January, day 28 and the unchanged 10:15.
        pick();
        assertEquals("2100-01-28 10:15", when.valueEdit.getText().toString());
    }

    @Test
    public void twelveHourTimeWrapsAtNoonAndIsSavedAsTwentyFourHour() {
        // The 12-hour setting switches the time picker to an AM/PM display. rememberData makes the
        // form store its values when it pauses.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "12");
        SharePointClient.getInstance().settings.rememberData = true;
        ActivityController<OneFragmentActivity> page = openForm(list("Times", field("At", "DateTime", "TimeOnly")), null);
        PickerView at = row(page.get(), "At");
        at.valueEdit.setText("11:30 AM");

        at.actionButton.performClick();
        TimePicker time = ((TimePickerClickListener) shadowOf(at.actionButton).getOnClickListener()).timePicker;
        // hourFormat follows the system setting, so it is 12 here.
        assertEquals(12, time.hourFormat);
        ViewGroup hours = (ViewGroup) time.getChildAt(0), minutes = (ViewGroup) time.getChildAt(1);
        // One step up from 11 AM gives 12, and the AM/PM button (the third child) flips to PM.
        hours.getChildAt(0).performClick();                       // 11 AM + 1 hour
        assertEquals("12", time.hourText.getText().toString());
        assertEquals("PM", ((android.widget.Button) time.getChildAt(2)).getText().toString());
        // In 12-hour mode a typed 12 is kept as noon (HOUR_OF_DAY 12), not midnight.
        time.hourText.setText("12");                              // typing 12 keeps noon
        assertEquals(12, time.calendar.get(java.util.Calendar.HOUR_OF_DAY));
        // "123" is out of range, so the hour text stays "12".
        time.hourText.getText().append("3");
        assertEquals("12", time.hourText.getText().toString());
        // One step down moves 30 minutes to 29. Appending 9 would give 299, so the text stays
        // "29".
        minutes.getChildAt(2).performClick();
        time.minuteText.getText().append("9");
        assertEquals("29", time.minuteText.getText().toString());
        // Replacing both digits with "9" gives 9 minutes, and inserting "2" in front gives 29
        // again.
        time.minuteText.getText().replace(0, 2, "9");             // typed over the selected minutes, then a digit in front
        assertEquals("9", time.minuteText.getText().toString());
        time.minuteText.getText().insert(0, "2");
        assertEquals("29", time.minuteText.getText().toString());

        pick();
        // The row shows the 12-hour form "12:29 PM".
        assertEquals("12:29 PM", at.valueEdit.getText().toString());

        // On pause the value is saved to the preferences named by the prefix plus the list id
        // "Times". The key is "ows_" plus the field name, and the value is in 24-hour "HH:mm:ss"
        // form, so 12:29 PM is stored as "12:29:00".
        page.pause();                                             // the form remembers its values on pause
        assertEquals("12:29:00", page.get().getSharedPreferences("PREFERENCES_FOR_REMEMBER_DATA" + "Times", 0).getString("ows_At", null));
    }
}
