/*
 * Click handler that moves the DatePicker's calendar forward one day, rewrites the month, year and
 * day fields from it and refreshes the picker.
 */
package com.wellario.modules.sharepoint;

import android.util.Log;
import android.view.View;

import java.util.Calendar;

/**
 * Listener to increase the day value.
 */
class NextDayListener implements View.OnClickListener {

    final DatePicker picker;


    NextDayListener( DatePicker datePicker ) {
        picker = datePicker;
    }


    @Override
    public void onClick(View v) {
        try {
            picker.dayText.requestFocus();
            // add carries into month and year: the last day of a month becomes day 1 of the next,
            // and the last day of December also moves the year on, so all three fields are
            // rewritten.
            picker.calendar.add(Calendar.DAY_OF_MONTH, 1);

            picker.monthText.setText(picker.monthNames[picker.calendar.get(Calendar.MONTH)]);
            picker.yearText.setText(String.valueOf(picker.calendar.get(Calendar.YEAR)));
            picker.dayText.setText(String.valueOf(picker.calendar.get(Calendar.DAY_OF_MONTH)));

            picker.updateDate();
        }
        catch (Exception e) {
            Log.e(picker.logTag, e.getMessage());
        }


    }
}
