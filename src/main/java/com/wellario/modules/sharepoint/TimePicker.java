/*
 * Shows a time as editable hour and minute fields with step buttons, plus an AM/PM button in
 * 12-hour mode. The time lives in a private Calendar copy of the start time. The constructor fills
 * the fields through updateTime before it attaches the hour watcher and the range filters. getTime
 * reads the typed minute back into that calendar and returns it.
 */
package com.wellario.modules.sharepoint;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Hour and minute columns with step buttons and, in 12-hour mode, an AM/PM toggle. */
class TimePicker extends LinearLayout {
    final Calendar calendar = Calendar.getInstance();
    final EditText hourText;
    final EditText minuteText;
    final int hourFormat;
    private Button amPmButton;

    TimePicker(Context context, Calendar start, boolean is24HourFormat) {
        super(context);
        setGravity(Gravity.CENTER);
        // Copies only the instant, so stepping this calendar never changes the caller's start.
        calendar.setTimeInMillis(start.getTimeInMillis());
        hourFormat = is24HourFormat ? 24 : 12;
        hourText = DatePicker.numberText(context);
        minuteText = DatePicker.numberText(context);
        addView(DatePicker.column(context, new HourUpListener(this), hourText, new HourDownListener(this)));
        addView(DatePicker.column(context, new MinuteUpListener(this), minuteText, new MinuteDownListener(this)));
        if (hourFormat == 12) {
            amPmButton = DatePicker.stepButton(context, "", new AmPmToggleListener(this));
            addView(amPmButton);
        }
        // Runs before the watcher and filters are attached, so the initial text passes through
        // neither of them.
        updateTime();
        hourText.addTextChangedListener(new TimeTextWatcher(this));
        hourText.setFilters(new InputFilter[]{hourFormat == 12 ? new TimeRangeFilter(this, 1, 12) : new TimeRangeFilter(this, 0, 23)});
        minuteText.setFilters(new InputFilter[]{new TimeRangeFilter(this, 0, 59)});
    }

    /** Shows the calendar's time. */
    void updateTime() {
        int hour = hourFormat == 12 ? calendar.get(Calendar.HOUR) : calendar.get(Calendar.HOUR_OF_DAY);
        // Calendar.HOUR runs 0 to 11, so noon and midnight read 0 and are shown as 12; for
        // example, 12:30 PM displays hour 12.
        DatePicker.setNumber(hourText, hourFormat == 12 && hour == 0 ? 12 : hour);
        String minute = String.format(Locale.US, "%02d", calendar.get(Calendar.MINUTE));
        // Rewriting only on change leaves an already correct field, and its cursor, untouched.
        if (!minuteText.getText().toString().equals(minute)) minuteText.setText(minute);
        onHourChanged();
    }

    void onHourChanged() {
        // AM_PM is 0 or 1, which indexes the US strings AM and PM. Nothing happens in 24-hour
        // mode, where no button exists.
        if (amPmButton != null) amPmButton.setText(new DateFormatSymbols(Locale.US).getAmPmStrings()[calendar.get(Calendar.AM_PM)]);
    }

    /** The picked time, with a typed minute applied. */
    Date getTime() {
        String minute = minuteText.getText().toString();
        // Only the minute comes from text here. The hour is whatever the calendar already holds,
        // and an empty minute leaves the calendar's minute unchanged.
        if (minute.length() > 0) calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
        return calendar.getTime();
    }
}
