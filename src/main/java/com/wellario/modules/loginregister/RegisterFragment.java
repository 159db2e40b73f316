/*
 * Builds the registration screen by inflating its layout, restoring saved view state from the
 * bundle and looking up the eight input fields. Each optional field whose mode in the app-wide
 * RegistrationFieldConfig is "disabled" is hidden. The same config object and field references go
 * to a RegisterClickListener on the register button. That means validation uses the modes that
 * decided visibility. onCreate sets the screen title.
 */
package com.wellario.modules.loginregister;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.BaseFragment;
import com.wellario.seattleclouds.R;
import com.wellario.util.ViewStateRestorer;

public class RegisterFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        super.onCreateView(layoutInflater, viewGroup, bundle);


        View view = layoutInflater.inflate(R.layout.login_register_register_fragment, viewGroup, false);

        // Runs before the visibility and typeface changes below, so those are applied on top of
        // whatever state it restores.
        ViewStateRestorer.restore(view, bundle);

        EditText firstNameText = (EditText) view.findViewById(R.id.login_register_register_first_name);
        EditText lastNameText = (EditText) view.findViewById(R.id.login_register_register_last_name);
        EditText emailText = (EditText) view.findViewById(R.id.login_register_register_email);
        EditText passwordText = (EditText) view.findViewById(R.id.login_register_register_password);
        EditText passwordConfirmText = (EditText) view.findViewById(R.id.login_register_register_confirm_password);

        EditText dateOfBirthText = (EditText) view.findViewById(R.id.login_register_register_date_of_birth);
        EditText phoneNumberText = (EditText) view.findViewById(R.id.login_register_register_phone_number);
        EditText loyaltyIdText = (EditText) view.findViewById(R.id.login_register_register_loyalty_id);

        // Fetched from App.appConfig each time the view is created, so a changed config takes
        // effect the next time the screen is built.
        RegistrationFieldConfig config = App.appConfig.getRegistrationFieldConfig();

        // Only "disabled" hides a field, and the listener blocks only on "required", so a hidden
        // field is never demanded; its usually empty text is left out of the request.
        if(config.getFirstName().equals("disabled")) {
            firstNameText.setVisibility(View.GONE);
        }
        if(config.getLastName().equals("disabled")) {
            lastNameText.setVisibility(View.GONE);
        }

        if(config.getDateOfBirth().equals("disabled")) {
            dateOfBirthText.setVisibility(View.GONE);
        }
        if(config.getPhoneNumber().equals("disabled")) {
            phoneNumberText.setVisibility(View.GONE);
        }
        if(config.getLoyaltyId().equals("disabled")) {
            loyaltyIdText.setVisibility(View.GONE);
        }


        // Both password fields get the default typeface so they match the other inputs instead of
        // using the monospace password font.
        passwordText.setTypeface(Typeface.DEFAULT);
        passwordConfirmText.setTypeface(Typeface.DEFAULT);

        ((Button) view.findViewById(R.id.login_register_register_button)).setOnClickListener(new RegisterClickListener(this, firstNameText, lastNameText, emailText, passwordText, passwordConfirmText, dateOfBirthText, phoneNumberText, loyaltyIdText, config));

        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The title is set in onCreate, before any view exists, so it is in place when the screen
        // first appears.
        setTitle(R.string.login_register_register_title);
    }
}
