/*
 * Text watcher on the DatePicker's year field. Once the text is exactly four characters it is
 * parsed and written to the calendar as the year, clamped to minYear..maxYear, and the picker's
 * date is refreshed after every edit.
 */
package com.wellario.modules.sharepoint;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import java.util.Calendar;

/**
 * Applies a typed four digit year to the calendar, clamped to the allowed range.
 */
class YearTextWatcher implements TextWatcher {

    final DatePicker picker;


    YearTextWatcher( DatePicker datePicker ) {
        picker = datePicker;
    }


    /* (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable editable) {
        try {
            // Shorter text, such as the first two digits typed on the way to a full year, leaves
            // the calendar unchanged, but updateDate still runs.
            if (editable.toString().length() == 4) {
                int year = Integer.parseInt(editable.toString());
                // Example: if maxYear were 2030, typing 2099 stores 2030; the field text itself is
                // not changed here.
                if (year > picker.maxYear) {
                    picker.calendar.set(Calendar.YEAR, picker.maxYear);
                }
                else if (year < picker.minYear) {
                    picker.calendar.set(Calendar.YEAR, picker.minYear);
                }
                else {
                    picker.calendar.set(Calendar.YEAR, year);
                }
            }
            picker.updateDate();
        }
        catch (Exception e) {
            // Parse errors and any other exception are only logged, and the calendar keeps its
            // previous year.
            Log.e(picker.logTag, e.getMessage());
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
