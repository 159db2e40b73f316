/*
 * Shows simple dialogs: an OK alert, whose overloads all end in showAlert(Context, String,
 * String), and a user and password login dialog that reports to a LoginDialogListener. Both final
 * builders skip a null context or a finishing activity, and they add a title only when one is
 * given.
 */
package com.wellario.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wellario.seattleclouds.R;

public class DialogUtils {

    public static void showAlert(Context context, int titleRes, int messageRes) {
        // Checked here as well, since getString on a null context would throw before the
        // delegate's own check.
        if (context != null) {
            showAlert(context, context.getString(titleRes), context.getString(messageRes));
        }
    }

    public static void showAlert(Context context, int titleRes, String message) {
        if (context != null) {
            showAlert(context, context.getString(titleRes), message);
        }
    }

    /** An OK dialog; an empty title means none. A null or finishing context shows nothing. */
    public static void showAlert(Context context, String title, String message) {
        // A dialog shown on a finishing activity can fail for lack of a valid window, so nothing
        // is shown then.
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (!StringUtil.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * Alias of the showAlert that takes a resource title.
     */
    public static void showMessage(Context context, int titleRes, String message) {
        showAlert(context, titleRes, message);
    }

    public static void showDialog(Context context, String title, String message) {
        showAlert(context, title, message);
    }

    /** Asks for user and password: OK calls onLogin, Cancel or Back (when cancelable) onCancel. */
    public static void showLoginDialog(Context context, String title, String message, boolean cancelable,
                                       String okLabel, final LoginDialogListener listener) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final EditText userText = new EditText(context);
        userText.setHint(R.string.util_login_user_hint);
        userText.setInputType(InputType.TYPE_CLASS_TEXT);
        final EditText passwordText = new EditText(context);
        passwordText.setHint(R.string.util_login_password_hint);
        // The password variation masks the typed characters.
        passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(userText);
        fields.addView(passwordText);

        // With cancelable false, Back and outside touches do nothing, and only the two buttons
        // close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setView(fields)
                .setCancelable(cancelable)
                .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read at click time, so the listener gets exactly what was
                        // typed, untrimmed.
                        listener.onLogin(userText.getText().toString(), passwordText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A button press dismisses rather than cancels the dialog, so the cancel
                        // listener does not also fire and onCancel runs once per path.
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Reached only by Back or an outside touch on a cancelable dialog.
                        listener.onCancel();
                    }
                });
        if (!StringUtil.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
