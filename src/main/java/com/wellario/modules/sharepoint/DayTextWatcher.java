/*
 * Text watcher on the DatePicker's day field: each non-empty edit is parsed and set as the
 * calendar's day of month, and then the month label and the picker's date display are refreshed.
 */
package com.wellario.modules.sharepoint;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import java.util.Calendar;

/**
 * Applies the typed day of month to the calendar.
 */
class DayTextWatcher implements TextWatcher {

    final DatePicker picker;

    DayTextWatcher( DatePicker datePicker ) {
        picker = datePicker;
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable editable) {
        try {
            if (editable.toString().length() > 0) {

                // If the calendar is lenient, as a Calendar is by default, a day past the month's
                // end rolls over, e.g. 31 in a 30-day month gives day 1 of the next month, which
                // is why the month label is rewritten.
                picker.calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(editable.toString()));

                picker.monthText.setText(picker.monthNames[picker.calendar.get(Calendar.MONTH)]);
                picker.updateDate();
            }
        }
        catch (NumberFormatException ne) {
            // Non-numeric text is only logged, and the calendar keeps its previous day.
            Log.e(picker.logTag, ne.getMessage());
        }
        catch (Exception e) {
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
