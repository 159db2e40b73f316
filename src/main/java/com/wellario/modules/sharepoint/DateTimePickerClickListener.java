/*
 * A click on the field opens a dialog with custom date and time pickers that start from the
 * field's current text. OK takes the chosen date, applies the chosen hour and minute, and writes
 * the result back in the same format. The format is built on each click from the time pattern that
 * TimePickerClickListener picks for the controller. It is kept in a field so that the OK handler
 * writes exactly the pattern that was parsed. While the dialog is open, each date change retitles
 * it with the medium-length date.
 */
package com.wellario.modules.sharepoint;

import android.content.DialogInterface;
import android.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;

import com.wellario.feedback.PickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Opens a dialog with a DatePicker and a TimePicker; OK writes "yyyy-MM-dd HH:mm" (or "... hh:mm a"). */
class DateTimePickerClickListener implements View.OnClickListener, DialogInterface.OnClickListener, DateChangeListener {
    final SharePointItemEditorView controller;
    final PickerView pickerView;
    DatePicker datePicker;
    TimePicker timePicker;
    private AlertDialog dialog;
    private SimpleDateFormat format;

    DateTimePickerClickListener(SharePointItemEditorView controller, PickerView pickerView) {
        this.controller = controller;
        this.pickerView = pickerView;
    }

    @Override
    public void onClick(View v) {
        // Locale.US keeps the digits and the AM/PM markers fixed whatever the device language is,
        // so the saved text stays parseable.
        format = new SimpleDateFormat("yyyy-MM-dd " + TimePickerClickListener.timePattern(controller), Locale.US);
        Calendar start = TimePickerClickListener.parse(format, pickerView.valueEdit.getText().toString());
        LinearLayout content = new LinearLayout(controller.getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(controller.getActivity(), start);
        datePicker.dateChangeListener = this;
        // The time picker uses the 24-hour clock whenever the device is set to it.
        timePicker = new TimePicker(controller.getActivity(), start, DateFormat.is24HourFormat(controller.getActivity()));
        content.addView(datePicker);
        content.addView(timePicker);
        dialog = new AlertDialog.Builder(controller.getActivity())
                .setTitle(pickerView.field.label)
                .setView(content)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onDateChanged(Calendar cal) {
        // The null check skips date changes that arrive before the dialog exists.
        if (dialog != null) dialog.setTitle(java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(cal.getTime()));
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        Calendar time = Calendar.getInstance();
        time.setTime(timePicker.getTime());
        // The clone keeps the date picker's own calendar from being changed when the hour and
        // minute are set on it.
        Calendar picked = (Calendar) datePicker.calendar.clone();
        // Only the hour and minute come from the time picker. The seconds are left as they are,
        // and the pattern drops them when writing.
        picked.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        picked.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        pickerView.valueEdit.setText(format.format(picked.getTime()));
    }
}
