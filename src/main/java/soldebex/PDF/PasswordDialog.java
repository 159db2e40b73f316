/*
 * Asks for a password in a masked text field. OK tries it on the document given through setDoc: if
 * it unlocks, the document opens in the control, otherwise the message changes and the dialog is
 * shown again.
 */
package soldebex.PDF;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

// Password prompt for a locked document: the right password opens it in the control, a wrong one asks again.
final class PasswordDialog extends AlertDialog {
    private final EditText passwordEdit;
    private PDFDoc doc;

    PasswordDialog(final PDFViewCtrl ctrl, Context context) {
        super(context);
        passwordEdit = new EditText(context);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTitle("Password");
        setMessage("This document is protected. Enter its password.");
        setView(passwordEdit);
        setButton(BUTTON_POSITIVE, "OK", (dialog, which) -> {
            String password = passwordEdit.getText().toString();
            // The field is cleared before the check, so a reopened dialog starts empty.
            passwordEdit.setText("");
            // setDoc must have been called before OK is pressed; doc is null until then.
            if (doc.unlockWithPassword(password)) {
                PDFViewCtrl.openDoc(ctrl, doc, false);
            } else {
                setMessage("Wrong password. Try again.");
                // Posted to the control instead of called directly, so the dialog shows again
                // after the button click has closed it.
                ctrl.post(this::show);
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", (dialog, which) -> { });
    }

    void setDoc(PDFDoc doc) {
        this.doc = doc;
    }
}
