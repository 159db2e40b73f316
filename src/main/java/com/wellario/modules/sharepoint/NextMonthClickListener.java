/*
 * Moves the picker forward by one month. It writes the month, year and day fields straight from
 * the calendar, then clamps the year and redraws through the picker.
 */
package com.wellario.modules.sharepoint;

import android.util.Log;
import android.view.View;

import java.util.Calendar;

class NextMonthClickListener implements View.OnClickListener {
    final DatePicker picker;

    NextMonthClickListener(DatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        try {
            // Calendar.add carries over the year and shortens the day when needed: 31 January
            // becomes 28 or 29 February, and December becomes January of the next year.
            picker.calendar.add(Calendar.MONTH, 1);
            picker.monthText.setText(picker.monthNames[picker.calendar.get(Calendar.MONTH)]);
            // These setText calls run the year and day watchers before the year is clamped.
            // updateDate then writes the final values.
            picker.yearText.setText(String.valueOf(picker.calendar.get(Calendar.YEAR)));
            picker.dayText.setText(String.valueOf(picker.calendar.get(Calendar.DATE)));
            picker.onYearChanged();
            picker.updateDate();

        } catch (Exception ex) {
            // Any exception from the step is logged under the picker's tag instead of reaching the
            // click dispatcher.
            Log.e(picker.logTag, ex.getMessage());
        }
    }
}
