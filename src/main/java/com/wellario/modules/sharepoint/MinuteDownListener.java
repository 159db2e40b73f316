/*
 * Click handler that focuses the minute field, moves the TimePicker's calendar back one minute and
 * redraws it.
 */
package com.wellario.modules.sharepoint;

import android.view.View;

import java.util.Calendar;

class MinuteDownListener implements View.OnClickListener {
    final TimePicker picker;


    MinuteDownListener( TimePicker timePicker ) {
        picker = timePicker;
    }


    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View vw) {
        picker.minuteText.requestFocus();
        try {
            // add borrows from the hour, so 10:00 becomes 9:59.
            picker.calendar.add(Calendar.MINUTE, -1);
            picker.updateTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
