/*
 * Handles a tap on the login button by reading the email and password fields. An empty field or an
 * email that fails Android's address pattern gets a short toast and nothing else. Otherwise the
 * soft keyboard is hidden and a LoginTask, built with the fragment, receives the two strings. The
 * fragment supplies the activity for toasts and the input service, and its root view supplies the
 * window token for hiding the keyboard.
 */
package com.wellario.modules.loginregister;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.wellario.seattleclouds.R;
import com.wellario.util.StringUtil;

class LoginClickListener implements View.OnClickListener {
    final LoginFragment loginFragment;
    final EditText emailField;
    final EditText passwordField;

    LoginClickListener(LoginFragment loginFragment, EditText emailField, EditText passwordField) {
        this.loginFragment = loginFragment;
        this.emailField = emailField;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(View view) {

        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // Emptiness is checked before format, so a blank email reports "both fields required"
        // rather than "invalid".
        if (StringUtil.isEmpty(email) || StringUtil.isEmpty(password)) {
            Toast.makeText(loginFragment.getActivity(), R.string.login_register_login_both_fields_required, Toast.LENGTH_SHORT).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(loginFragment.getActivity(), R.string.login_register_login_email_address_invalid, Toast.LENGTH_SHORT).show();
        } else {
            InputMethodManager imm = (InputMethodManager)loginFragment.getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // A flags value of 0 asks for no special hiding behaviour, so the keyboard is closed
            // whether or not the user opened it explicitly.
            imm.hideSoftInputFromWindow(loginFragment.getView().getWindowToken(), 0);

            // The password goes to the task exactly as typed, untrimmed and unhashed; order in the
            // array is email first, password second.
            new LoginTask(loginFragment).execute(new String[]{
                    email,
                    password
            });
        }
    }
}
