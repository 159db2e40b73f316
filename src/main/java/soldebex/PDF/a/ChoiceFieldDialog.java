/*
 * Shows a choice form field's options in a list, with single or multiple choice chosen by field
 * flag 17, and checks the options found in the field's current value. A single pick is stored at
 * once and closes the dialog. In multi-select, OK stores the checked options joined by commas.
 * setValue, which the text field dialog also uses, writes the value, refreshes the appearance and
 * repaints the annotation, all between ctrl.a(true) and ctrl.e().
 */
package soldebex.PDF.a;

import android.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import soldebex.PDF.Annot;
import soldebex.PDF.Annots.Widget;
import soldebex.PDF.Field;
import soldebex.PDF.PDFViewCtrl;

// Choice field: pick one option (combo box) or several (flag 17, multi-select, joined by ",").
final class ChoiceFieldDialog extends AlertDialog {
    ChoiceFieldDialog(final PDFViewCtrl ctrl, final Annot annot, final int page) {
        super(ctrl.getContext());
        final Field field = new Widget(annot).getField();
        final String[] options = field.getOptions();
        final boolean multiple = field.getFlag(17);
        final ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, options));
        list.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        // String.valueOf turns a null value into the text "null" instead of failing. The value is
        // then split on commas: "A,C" checks A and C among options A, B, C.
        List<String> current = Arrays.asList(String.valueOf(field.getValueAsString()).split(","));
        for (int n = 0; n < options.length; ++n) {
            list.setItemChecked(n, current.contains(options[n]));
        }
        setView(list);
        if (multiple) {
            setButton(BUTTON_POSITIVE, "OK", (dialog, which) -> {
                StringBuilder value = new StringBuilder();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int n = 0; n < options.length; ++n) {
                    if (checked.get(n)) {
                        // A comma goes before every checked option but the first, so checking A
                        // and C gives "A,C".
                        value.append(value.length() > 0 ? "," : "").append(options[n]);
                    }
                }
                setValue(ctrl, annot, page, field, value.toString());
            });
        } else {
            list.setOnItemClickListener((parent, view, position, id) -> {
                setValue(ctrl, annot, page, field, options[position]);
                // A list click, unlike a dialog button, does not close the dialog, so it is
                // dismissed here.
                dismiss();
            });
        }
        setButton(BUTTON_NEGATIVE, "Cancel", (dialog, which) -> { });
    }

    /** Sets the field's value, regenerates it and repaints it. */
    static void setValue(PDFViewCtrl ctrl, Annot annot, int page, Field field, String value) {
        try {
            ctrl.a(true);
            field.setValue(value);
            field.refreshAppearance();
            field.g();
            ctrl.a(annot, page);
        } finally {
            ctrl.e();
        }
    }
}
