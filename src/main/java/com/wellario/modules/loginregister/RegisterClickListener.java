/*
 * Handles a tap on the register button. It reads and trims the eight form fields and checks them
 * in a fixed order against the per-field modes in RegistrationFieldConfig. The first failing check
 * shows a toast and nothing is sent. When every check passes, a map holding only the non-empty
 * values goes to a RegisterTask built with the fragment. The password is sent only as its
 * PasswordHasher digest under the key passwordnew, and the confirmation is compared but never
 * sent.
 */
package com.wellario.modules.loginregister;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellario.seattleclouds.R;
import com.wellario.util.StringUtil;

import java.util.HashMap;

class RegisterClickListener implements View.OnClickListener {
    final RegisterFragment registerFragment;
    final EditText firstNameField;
    final EditText lastNameField;
    final EditText emailField;
    final EditText passwordField;
    final EditText confirmPasswordField;
    final EditText dateOfBirthField;
    final EditText phoneNumberField;
    final EditText loyaltyIdField;
    /**
     * Modes are compared only against the literal "required", so any other value lets that field
     * be empty; each getter must return non-null because onClick calls equals on it.
     */
    final RegistrationFieldConfig config;

    RegisterClickListener(RegisterFragment registerFragment, EditText firstName, EditText lastName, EditText emailField, EditText passwordField, EditText confirmPassword, EditText dateOfBirth, EditText phoneNumber, EditText loyaltyId, RegistrationFieldConfig config) {
        this.registerFragment = registerFragment;
        this.firstNameField = firstName;
        this.lastNameField = lastName;
        this.emailField = emailField;
        this.passwordField = passwordField;
        this.confirmPasswordField = confirmPassword;
        this.dateOfBirthField = dateOfBirth;
        this.phoneNumberField = phoneNumber;
        this.loyaltyIdField = loyaltyId;

        this.config = config;
    }

    @Override
    public void onClick(View view) {
        // Trimming means a field holding only spaces counts as empty, and the password that is
        // hashed and compared is the trimmed text.
        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String passwordConfirm = confirmPasswordField.getText().toString().trim();

        String dateOfBirth = dateOfBirthField.getText().toString().trim();
        String phoneNumber = phoneNumberField.getText().toString().trim();
        String loyaltyId = loyaltyIdField.getText().toString().trim();

        // Keys are the parameter names handed to RegisterTask; a field left empty simply has no
        // key.
        HashMap<String, Object> postParams = new HashMap();


        // Validation stops at the first failing field
        if(config.getFirstName().equals("required") && StringUtil.isEmpty(firstName)) {
            Toast.makeText(registerFragment.getActivity(), "First name is required", Toast.LENGTH_SHORT).show();
        } else {
            if(!StringUtil.isEmpty(firstName)) {
                postParams.put("name", firstName);
            }

            if(config.getLastName().equals("required") && StringUtil.isEmpty(lastName)) {
                Toast.makeText(registerFragment.getActivity(), "Last name is required", Toast.LENGTH_SHORT).show();
            } else {
                if(!StringUtil.isEmpty(lastName)) {
                    postParams.put("surname", lastName);
                }

                // Email, password and confirmation have no config mode and are always mandatory.
                if(StringUtil.isEmpty(email)) {
                    Toast.makeText(registerFragment.getActivity(), "E-mail is required", Toast.LENGTH_SHORT).show();
                } else {
                    if(!StringUtil.isEmpty(email)) {
                        postParams.put("email", email);
                    }

                    if(StringUtil.isEmpty(password)) {
                        Toast.makeText(registerFragment.getActivity(), "Password is required", Toast.LENGTH_SHORT).show();
                    } else {
                        if(!StringUtil.isEmpty(password)) {
                            // Only the digest leaves this method; the plain password is kept
                            // solely for the match check below.
                            postParams.put("passwordnew", PasswordHasher.md5Hex(password));
                        }

                        // Here the confirmation only has to be non-empty; whether it equals the
                        // password is checked last.
                        if(StringUtil.isEmpty(passwordConfirm)) {
                            Toast.makeText(registerFragment.getActivity(), "Password confirmation is required", Toast.LENGTH_SHORT).show();
                        } else if(config.getDateOfBirth().equals("required") && StringUtil.isEmpty(dateOfBirth)) {
                            Toast.makeText(registerFragment.getActivity(), "Date of birth is required", Toast.LENGTH_SHORT).show();
                        } else {
                            if(!StringUtil.isEmpty(dateOfBirth)) {
                                postParams.put("dob", dateOfBirth);
                            }

                            if(config.getPhoneNumber().equals("required") && StringUtil.isEmpty(phoneNumber)) {
                                Toast.makeText(registerFragment.getActivity(), "Phone number is required", Toast.LENGTH_SHORT).show();
                            } else {
                                if(!StringUtil.isEmpty(phoneNumber)) {
                                    postParams.put("phone", phoneNumber);
                                }

                                if(config.getLoyaltyId().equals("required") && StringUtil.isEmpty(loyaltyId)) {
                                    Toast.makeText(registerFragment.getActivity(), "Loyalty ID is required", Toast.LENGTH_SHORT).show();
                                } else {
                                    if(!StringUtil.isEmpty(loyaltyId)) {
                                        postParams.put("loyaltyid", loyaltyId);
                                    }

                                    // Format and match checks run only after every presence check
                                    // passes, so an invalid email with a missing required phone
                                    // reports the phone first.
                                    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                                        Toast.makeText(registerFragment.getActivity(), R.string.login_register_register_email_address_invalid, Toast.LENGTH_SHORT).show();
                                    } else if (!password.equals(passwordConfirm)) {
                                        Toast.makeText(registerFragment.getActivity(), R.string.login_register_register_passwords_dont_match, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The single map is passed as a one-element array to the
                                        // task.
                                        new RegisterTask(registerFragment).execute(new HashMap[]{
                                                postParams
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }
}
