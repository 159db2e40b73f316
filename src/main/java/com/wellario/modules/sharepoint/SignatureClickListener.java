package com.wellario.modules.sharepoint;

import android.view.View;

import com.wellario.feedback.PickerView;

/** Marks the signature row as the one receiving the result (no field type maps to a signature). */
class SignatureClickListener implements View.OnClickListener {
    final SharePointItemEditorView controller;
    final PickerView pickerView;

    SignatureClickListener(SharePointItemEditorView controller, PickerView pickerView) {
        this.controller = controller;
        this.pickerView = pickerView;
    }

    @Override
    public void onClick(View v) {
        controller.picker = pickerView;
    }
}
