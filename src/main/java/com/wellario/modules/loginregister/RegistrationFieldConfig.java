/*
 * Holds a mode string for each optional registration field. RegisterFragment reads these modes to
 * hide fields, and RegisterClickListener reads them to demand fields. Only the values "required"
 * and "disabled" are acted on. First and last name default to required, and the other three fields
 * default to disabled.
 */
package com.wellario.modules.loginregister;

public class RegistrationFieldConfig {
    /**
     * These defaults hold until a setter replaces them; setters accept any string without checking
     * it.
     */
    private String firstName = "required";

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    private String lastName = "required";

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    private String dateOfBirth = "disabled";

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    private String phoneNumber = "disabled";

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    private String loyaltyId = "disabled";

    public String getLoyaltyId() {
        return loyaltyId;
    }

    public void setLoyaltyId(String loyaltyId) {
        this.loyaltyId = loyaltyId;
    }
}
