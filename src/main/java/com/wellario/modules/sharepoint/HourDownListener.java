/*
 * Click handler that focuses the hour field, moves the TimePicker's calendar back one hour and
 * redraws it.
 */
package com.wellario.modules.sharepoint;

import android.util.Log;
import android.view.View;

import java.util.Calendar;

class HourDownListener implements View.OnClickListener {
    final TimePicker picker;


    HourDownListener( TimePicker timePicker ) {
        picker = timePicker;
    }


    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View vw) {
        picker.hourText.requestFocus();
        try {
            // HOUR is used in 12-hour mode and HOUR_OF_DAY otherwise; both carry into the day,
            // e.g. 00:30 minus one hour gives 23:30 of the day before.
            if (picker.hourFormat == 12) {
                picker.calendar.add(Calendar.HOUR, -1);
            } else {
                picker.calendar.add(Calendar.HOUR_OF_DAY, -1);
            }
            picker.updateTime();
        } catch (Exception e) {
            Log.e("", e.toString());
        }
    }
}
