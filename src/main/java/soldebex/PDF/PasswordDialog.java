package soldebex.PDF;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

// Password prompt for a locked document: the right password opens it in the control, a wrong one asks again.
final class PasswordDialog extends AlertDialog {
    private final EditText a;
    private PDFDoc b;

    PasswordDialog(final PDFViewCtrl ctrl, Context context) {
        super(context);
        a = new EditText(context);
        a.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTitle("Password");
        setMessage("This document is protected. Enter its password.");
        setView(a);
        setButton(BUTTON_POSITIVE, "OK", (dialog, which) -> {
            String password = a.getText().toString();
            a.setText("");
            if (b.a(password)) {
                PDFViewCtrl.openDoc(ctrl, b, false);
            } else {
                setMessage("Wrong password. Try again.");
                ctrl.post(this::show);
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", (dialog, which) -> { });
    }

    void a(PDFDoc doc) {
        this.b = doc;
    }
}
