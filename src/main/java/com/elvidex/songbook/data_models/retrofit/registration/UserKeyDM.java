/*
 * Holds a key string and three UserRegistationErrorDM objects, for email, referral_code and
 * contact. Only key is initialised, to "". The three error objects are null until their setters
 * run, so each needs a null check before getData is called on it.
 */
package com.elvidex.songbook.data_models.retrofit.registration;

public class UserKeyDM {
    String key;
    UserRegistationErrorDM email;
    UserRegistationErrorDM referral_code;
    UserRegistationErrorDM contact;

    public UserKeyDM() {
        this.key = "";
    }

    public UserRegistationErrorDM getContact() {
        return contact;
    }

    public UserRegistationErrorDM getEmail() {
        return email;
    }

    public String getKey() {
        return key;
    }

    public UserRegistationErrorDM getReferral_code() {
        return referral_code;
    }

    public void setContact(UserRegistationErrorDM contact) {
        this.contact = contact;
    }

    public void setEmail(UserRegistationErrorDM email) {
        this.email = email;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setReferral_code(UserRegistationErrorDM referral_code) {
        this.referral_code = referral_code;
    }
}
