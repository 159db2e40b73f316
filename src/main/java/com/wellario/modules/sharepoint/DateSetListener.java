/*
 * Receives the date chosen in the dialog opened by DatePickerClickListener and writes it as text
 * into that listener's PickerView edit field.
 */
package com.wellario.modules.sharepoint;

import android.app.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Writes the selected date into the picker view as yyyy-MM-dd.
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {

    final DatePickerClickListener listener;


    DateSetListener( DatePickerClickListener datePickerClickListener ) {
        listener = datePickerClickListener;
    }


    /* (non-Javadoc)
     * @see android.app.DatePickerDialog.OnDateSetListener#onDateSet(android.widget.DatePicker, int, int, int)
     */
    @Override
    public void onDateSet(android.widget.DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

        // Starts from the current moment, and only year, month and day are overwritten; the
        // leftover time of day does not matter because only the date is formatted.
        Calendar localDateAsCalendar = Calendar.getInstance();

        localDateAsCalendar.set(Calendar.YEAR, year);
        localDateAsCalendar.set(Calendar.MONTH, monthOfYear);
        localDateAsCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // Locale.US keeps ASCII digits on any device locale; monthOfYear is zero-based, so 0 is
        // written as 01 and 11 as 12.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        listener.pickerView.valueEdit.setText(simpleDateFormat.format(localDateAsCalendar.getTime()));
    }
}
