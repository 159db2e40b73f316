/*
 * Click handler that steps the DatePicker's calendar forward one year, wrapping from maxYear back
 * to minYear. It then rewrites the month, year and day fields, notifies the picker of the year
 * change and refreshes its date.
 */
package com.wellario.modules.sharepoint;

import android.util.Log;
import android.view.View;

import java.util.Calendar;

/**
 * Listener to increase the year.
 */
class NextYearListener implements View.OnClickListener {

    final DatePicker picker;


    NextYearListener( DatePicker datePicker ) {
        picker = datePicker;
    }

    @Override
    public void onClick(View v) {
        try {
            picker.yearText.requestFocus();


            // Using >= also sends a year that is already beyond maxYear back to minYear.
            if (picker.calendar.get(Calendar.YEAR) >= picker.maxYear) {
                // Sets the year to the lowest possible value if we reached the maximum allowed value.
                picker.calendar.set(Calendar.YEAR, picker.minYear);
            }
            else {
                // add keeps the day valid, so 29 February becomes 28 February in a non-leap year,
                // which is why the day field is rewritten as well.
                picker.calendar.add(Calendar.YEAR, 1);
            }

            picker.monthText.setText(picker.monthNames[picker.calendar.get(Calendar.MONTH)]);
            picker.yearText.setText(String.valueOf(picker.calendar.get(Calendar.YEAR)));
            picker.dayText.setText(String.valueOf(picker.calendar.get(Calendar.DAY_OF_MONTH)));

            picker.onYearChanged();
            picker.updateDate();
        }
        catch (Exception e) {
            Log.e(picker.logTag, e.getMessage());
        }
    }
}
