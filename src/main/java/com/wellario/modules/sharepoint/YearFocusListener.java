package com.wellario.modules.sharepoint;

import android.view.View;

import java.util.Calendar;

/**
 * Restores the year text from the calendar when the year field loses focus.
 */
class YearFocusListener implements View.OnFocusChangeListener {

    final DatePicker picker;


    YearFocusListener( DatePicker datePicker ) {
        picker = datePicker;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving the field resets the text from the calendar and drops partial input, such as a
        // two digit year.
        if (!hasFocus) {
            picker.yearText.setText(String.valueOf(picker.calendar.get(Calendar.YEAR)));
        }
    }
}
