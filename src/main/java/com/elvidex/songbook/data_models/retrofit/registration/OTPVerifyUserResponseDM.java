/*
 * Holds two strings, data and userExist, both set to "" by the constructor. userExist is text
 * rather than a boolean, so callers must compare its contents.
 */
package com.elvidex.songbook.data_models.retrofit.registration;

public class OTPVerifyUserResponseDM {
    String data;
    String userExist;

    public OTPVerifyUserResponseDM() {
        this.data = "";
        this.userExist = "";
    }

    public String getData() {
        return data;
    }

    public String getUserExist() {
        return userExist;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setUserExist(String userExist) {
        this.userExist = userExist;
    }
}
