/*
 * Edits a text form field in one EditText prefilled with its value, and on OK stores the text
 * through ChoiceFieldDialog.setValue. A maximum length that is not negative becomes a length
 * filter. Flag 7 allows several lines and flag 8 masks the input.
 */
package soldebex.PDF.a;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Annot;
import soldebex.PDF.Annots.Widget;
import soldebex.PDF.Field;
import soldebex.PDF.PDFViewCtrl;

// Text field: edit the value in a dialog (max length, multiline flag 7, password flag 8).
final class TextFieldDialog extends AlertDialog {
    TextFieldDialog(final PDFViewCtrl ctrl, final Annot annot, final int page) {
        super(ctrl.getContext());
        final Field field = new Widget(annot).getField();
        final EditText edit = new EditText(getContext());
        // If reading the maximum length throws, the edit simply has no length limit.
        try {
            int max = field.getMaxLength();
            if (max >= 0) {
                edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
            }
        } catch (PDFNetException e) {
        }
        edit.setSingleLine(!field.getFlag(7));
        if (field.getFlag(8)) {
            edit.setTransformationMethod(new PasswordTransformationMethod());
        }
        edit.setText(field.getValueAsString());
        setView(edit);
        setButton(BUTTON_POSITIVE, "OK", (dialog, which) -> ChoiceFieldDialog.setValue(ctrl, annot, page, field, edit.getText().toString()));
        // Cancel leaves the field's value untouched.
        setButton(BUTTON_NEGATIVE, "Cancel", (dialog, which) -> { });
    }
}
