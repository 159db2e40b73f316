/*
 * Click handler that flips the TimePicker's calendar between AM and PM and then redraws the
 * picker's time fields.
 */
package com.wellario.modules.sharepoint;

import android.view.View;

import java.util.Calendar;

class AmPmToggleListener implements View.OnClickListener {
    final TimePicker picker;


    AmPmToggleListener( TimePicker timePicker ) {
        picker = timePicker;
    }


    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        try {
            // Called for its effect on the picker before AM_PM is read; its return value is not
            // used.
            picker.getTime();
            if (picker.calendar.get(Calendar.AM_PM) == Calendar.AM) {
                picker.calendar.set(Calendar.AM_PM, Calendar.PM);
            } else {
                picker.calendar.set(Calendar.AM_PM, Calendar.AM);
            }

            picker.updateTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
