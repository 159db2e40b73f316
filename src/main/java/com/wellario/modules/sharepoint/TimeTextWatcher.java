/*
 * Text watcher on the TimePicker's hour field: each non-empty edit is parsed and set as the
 * calendar's hour, as HOUR modulo 12 in 12-hour mode or HOUR_OF_DAY otherwise, and then the picker
 * is told the hour changed.
 */
package com.wellario.modules.sharepoint;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;

class TimeTextWatcher implements TextWatcher {

    final TimePicker picker;


    TimeTextWatcher( TimePicker timePicker ) {
        picker = timePicker;
    }


    @Override
    public void afterTextChanged(Editable editable) {
        try {
            if (editable.toString().length() > 0) {
                if (picker.hourFormat == 12) {
                    // The modulo maps a typed 12 to HOUR 0, so 12 in the afternoon stays 12 PM;
                    // the AM/PM field is left unchanged.
                    picker.calendar.set(Calendar.HOUR, Integer.parseInt(editable.toString()) % 12);
                } else {
                    picker.calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(editable.toString()));
                }
                picker.onHourChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /* (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    /* (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
