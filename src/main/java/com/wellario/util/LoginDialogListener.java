/*
 * Callbacks a login dialog's caller implements: onLogin receives the user and pass strings,
 * onCancel takes no arguments.
 */
package com.wellario.util;

public interface LoginDialogListener {

    void onLogin(String user, String pass);

    void onCancel();
}
