/*
 * Holds refreshToken and code strings, both "" after construction. It is the innermost object in
 * the chain that runs from RequestOTPDM or OTPVerifyDM through RequestOTPStatusDM to this class.
 */
package com.elvidex.songbook.data_models.retrofit.registration;

public class RequestOTPResponseDM {
    String refreshToken;
    String code;

    public RequestOTPResponseDM() {
        this.refreshToken = "";
        this.code = "";
    }

    public String getCode() {
        return code;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
