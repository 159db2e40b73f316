/*
 * Click handler that opens the platform date dialog, preset to the PickerView's stored year, month
 * and day. The chosen date comes back through DateSetListener, which reads this listener's
 * pickerView field.
 */
package com.wellario.modules.sharepoint;

import android.app.DatePickerDialog;
import android.view.View;

import com.wellario.feedback.PickerView;

/**
 * Opens a date picker dialog preset with the picker view's date.
 */
class DatePickerClickListener implements View.OnClickListener {

    final SharePointItemEditorView controller;

    final PickerView pickerView;


    DatePickerClickListener(SharePointItemEditorView sharePointItemEditorView, PickerView p) {
        controller = sharePointItemEditorView;

        pickerView = p;
    }


    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // pickerView.month is passed unchanged, so it must be zero-based as DatePickerDialog
        // expects, for example 0 for January.
        DatePickerDialog datePickerDialog = new DatePickerDialog(controller.getActivity(), new DateSetListener(this), pickerView.year, pickerView.month, pickerView.day);

        datePickerDialog.setOwnerActivity(controller.getActivity());
        datePickerDialog.show();

    }
}
