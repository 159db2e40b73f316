/*
 * Runs when the check-list dialog is confirmed. It walks the editor's entries, joins the checked
 * labels with ", " for the picker's text, and builds the value to save. When entryValues has
 * entries, the checked values are comma-joined. Otherwise the checked entries are wrapped as in "#
 * a# c# ". If nothing is checked, both the text and the saved value are empty.
 */
package com.wellario.modules.sharepoint;

import android.content.DialogInterface;

/** Takes the checked entries into the picker: labels for the text, values (lookups) or "# a# b# " (choices) to save. */
class CheckListDoneListener implements DialogInterface.OnClickListener {
    final CheckListDialogRunnable parent;

    CheckListDoneListener(CheckListDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharePointItemEditorView ed = parent.controller;
        boolean hasValues = ed.entryValues != null && ed.entryValues.length > 0;
        StringBuilder labels = new StringBuilder();
        // The choice format starts with "# ", so checking a and c gives "# a# c# ". The value
        // format starts empty, so checking the first and third entries gives "1, 3".
        StringBuilder values = new StringBuilder(hasValues ? "" : "# ");
        // ed.entries drives the loop, so entryValues and checkedItems must have at least as many
        // entries as ed.entries.
        for (int i = 0; i < ed.entries.length; i++) {
            if (!ed.checkedItems.get(i)) continue;
            labels.append(labels.length() > 0 ? ", " : "").append(ed.entries[i]);
            if (hasValues) values.append(values.length() > 0 ? ", " : "").append(ed.entryValues[i]);
            else values.append(ed.entries[i]).append("# ");
        }
        ed.picker.valueEdit.setText(labels.toString());
        // labels being empty means nothing was checked, and then the saved value is "" rather than
        // "# ".
        ed.picker.selectedValues = labels.length() > 0 ? values.toString() : "";
    }
}
