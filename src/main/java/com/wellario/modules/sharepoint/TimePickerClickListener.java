/*
 * Opens a time dialog for a picker row. The row's current text is parsed into a start time and
 * shown in a TimePicker, and on OK the picked time is formatted back into the row. The pattern and
 * the 12/24-hour mode both follow the device setting. The format and the picker are kept in fields
 * so the OK callback can reuse them.
 */
package com.wellario.modules.sharepoint;

import android.content.DialogInterface;
import android.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.View;

import com.wellario.feedback.PickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Opens a TimePicker dialog; OK writes "HH:mm" (or "hh:mm a" in 12-hour locales) into the picker view. */
class TimePickerClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final SharePointItemEditorView controller;
    final PickerView pickerView;
    TimePicker timePicker;
    private SimpleDateFormat format;

    TimePickerClickListener(SharePointItemEditorView controller, PickerView pickerView) {
        this.controller = controller;
        this.pickerView = pickerView;
    }

    static Calendar parse(SimpleDateFormat format, String text) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Parsing "09:05 PM" with "hh:mm a" gives 21:05 on the epoch day; only the hour and
            // minute matter to the picker. Any exception, empty text included, falls back to now.
            calendar.setTime(format.parse(text));
        } catch (Exception e) {
            // empty or unreadable: now
        }
        return calendar;
    }

    static String timePattern(SharePointItemEditorView controller) {
        return DateFormat.is24HourFormat(controller.getActivity()) ? "HH:mm" : "hh:mm a";
    }

    @Override
    public void onClick(View v) {
        // The US locale keeps AM/PM markers and digits the same whatever the device language, so
        // written text parses back.
        format = new SimpleDateFormat(timePattern(controller), Locale.US);
        timePicker = new TimePicker(controller.getActivity(), parse(format, pickerView.valueEdit.getText().toString()),
                DateFormat.is24HourFormat(controller.getActivity()));
        new AlertDialog.Builder(controller.getActivity())
                .setTitle(pickerView.field.label)
                .setView(timePicker)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        pickerView.valueEdit.setText(format.format(timePicker.getTime()));
    }
}
