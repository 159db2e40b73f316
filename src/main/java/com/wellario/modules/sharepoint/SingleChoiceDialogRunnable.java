package com.wellario.modules.sharepoint;

import android.content.DialogInterface;
import android.app.AlertDialog;

/** Shows the entries as a list; the picked one becomes the picker's value. */
class SingleChoiceDialogRunnable implements Runnable, DialogInterface.OnClickListener {
    final SharePointItemEditorView controller;

    SingleChoiceDialogRunnable(SharePointItemEditorView controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(controller.getActivity())
                .setTitle(controller.picker.field.label)
                .setItems(controller.entries, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        controller.picker.valueEdit.setText(controller.entries[i]);
        // lookups carry "id# title" values; choice fields have none
        CharSequence value = controller.entryValues != null && i < controller.entryValues.length ? controller.entryValues[i] : controller.entries[i];
        controller.picker.selectedValues = value.toString();
    }
}
