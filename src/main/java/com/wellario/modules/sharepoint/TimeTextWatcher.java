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
    public void afterTextChanged(Editable edtbl) {
        try {
            if (edtbl.toString().length() > 0) {
                if (picker.hourFormat == 12) {
                    picker.calendar.set(Calendar.HOUR, Integer.parseInt(edtbl.toString()) % 12);
                } else {
                    picker.calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(edtbl.toString()));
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
    public void beforeTextChanged(CharSequence string, int i, int j, int k) {

    }


    /* (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence cs, int i, int j, int k) {

    }
}
