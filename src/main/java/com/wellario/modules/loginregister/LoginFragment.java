/*
 * Builds the login screen by inflating its layout and handing this fragment plus the email and
 * password fields to a LoginClickListener on the login button. It also adds an options menu whose
 * register action starts a new screen. That screen is described by a FragmentInfo naming
 * RegisterFragment, turned into an intent by App.createIntent. A LoginCallback can be stored
 * through setCallback in a package-visible field.
 */
package com.wellario.modules.loginregister;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.seattleclouds.BaseFragment;
import com.wellario.seattleclouds.R;

public class LoginFragment extends BaseFragment {
    LoginCallback callback;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);


        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.login_register_login_fragment, viewGroup, false);
        EditText emailText = (EditText) view.findViewById(R.id.login_register_email);
        EditText passwordText = (EditText) view.findViewById(R.id.login_register_password);
        // Password input types default to a monospace font, so resetting the typeface makes the
        // field match the email field.
        passwordText.setTypeface(Typeface.DEFAULT);

        ((Button) view.findViewById(R.id.login_register_login_button)).setOnClickListener(new LoginClickListener(this, emailText, passwordText));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        // The register action lives in the menu rather than the layout.
        menuInflater.inflate(R.menu.login_register_register_menu, menu);
    }

    public void setCallback(LoginCallback loginCallback) {
        this.callback = loginCallback;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning true marks the register item as consumed; any other item falls through to the
        // base class.
        switch (menuItem.getItemId()) {
            case R.id.login_register_register_action:
                startActivity(App.createIntent(new FragmentInfo(RegisterFragment.class.getName(), null), this.getActivity()));
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
