/*
 * Builds a date picker from three columns (day, month, year), each with "+" and "−" buttons. The
 * private calendar is the shared state. The step listeners and text watchers change it and then
 * call updateDate, which redraws the fields and tells dateChangeListener. Typed day and year
 * values pass through DateRangeFilter, limited to 1 to 31 and minYear to maxYear. onYearChanged
 * pulls an out-of-range year back to the nearest bound.
 */
package com.wellario.modules.sharepoint;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/** Day, month and year columns with step buttons; typed values are checked by DateRangeFilter. */
class DatePicker extends LinearLayout {
    /**
     * The picker keeps its own Calendar and copies only the start time, so stepping never changes
     * the caller's calendar.
     */
    final Calendar calendar = Calendar.getInstance();
    final EditText dayText;
    final EditText yearText;
    final TextView monthText;
    /**
     * These are short month names in the default locale, indexed by Calendar.MONTH from 0 to 11.
     */
    final String[] monthNames = new DateFormatSymbols().getShortMonths();
    final int minYear = 1900;
    final int maxYear = 2100;
    final String logTag = "DatePicker";
    DateChangeListener dateChangeListener;

    DatePicker(Context context, Calendar start) {
        super(context);
        setGravity(Gravity.CENTER);
        calendar.setTimeInMillis(start.getTimeInMillis());
        dayText = numberText(context);
        monthText = new TextView(context);
        monthText.setGravity(Gravity.CENTER);
        yearText = numberText(context);
        addView(column(context, new NextDayListener(this), dayText, new PreviousDayListener(this)));
        addView(column(context, new NextMonthClickListener(this), monthText, new PreviousMonthClickListener(this)));
        addView(column(context, new NextYearListener(this), yearText, new PreviousYearListener(this)));

        // The fields are filled before the watchers and filters are attached, so setting the
        // initial values triggers neither.
        monthText.setText(monthNames[calendar.get(Calendar.MONTH)]);
        dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        yearText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        dayText.addTextChangedListener(new DayTextWatcher(this));
        dayText.setFilters(new InputFilter[]{new DateRangeFilter(this, 1, 31)});
        yearText.addTextChangedListener(new YearTextWatcher(this));
        yearText.setOnFocusChangeListener(new YearFocusListener(this));
        yearText.setFilters(new InputFilter[]{new DateRangeFilter(this, minYear, maxYear)});
    }

    static EditText numberText(Context context) {
        EditText text = new EditText(context);
        text.setInputType(InputType.TYPE_CLASS_NUMBER);
        text.setGravity(Gravity.CENTER);
        text.setSelectAllOnFocus(true);
        return text;
    }

    /** A column: optional "+" button, the value, "-" button. */
    static LinearLayout column(Context context, View.OnClickListener up, View value, View.OnClickListener down) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER);
        // A null up listener leaves the column without a "+" button.
        if (up != null) column.addView(stepButton(context, "+", up));
        column.addView(value, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The label is the Unicode minus sign (U+2212), not a hyphen.
        column.addView(stepButton(context, "\u2212", down));
        return column;
    }

    static Button stepButton(Context context, String label, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }

    static void setNumber(EditText text, int value) {
        // Text is replaced only when the value differs, because setText would run the field's
        // watchers again for no change.
        if (!text.getText().toString().equals(String.valueOf(value))) text.setText(String.valueOf(value));
    }

    /** Shows the calendar's date and tells the listener. */
    void updateDate() {
        monthText.setText(monthNames[calendar.get(Calendar.MONTH)]);
        setNumber(dayText, calendar.get(Calendar.DAY_OF_MONTH));
        // The year field is skipped while it has focus, so a year half-typed by the user is not
        // overwritten.
        if (!yearText.hasFocus()) setNumber(yearText, calendar.get(Calendar.YEAR));
        if (dateChangeListener != null) dateChangeListener.onDateChanged(calendar);
    }

    /** Keeps the year within minYear..maxYear. */
    void onYearChanged() {
        int year = calendar.get(Calendar.YEAR);
        // The year is only clamped here, for example 2101 becomes 2100. The fields are not
        // redrawn.
        if (year < minYear || year > maxYear) calendar.set(Calendar.YEAR, year < minYear ? minYear : maxYear);
    }
}
