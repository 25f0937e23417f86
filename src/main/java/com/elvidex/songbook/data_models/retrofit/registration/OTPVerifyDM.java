/*
 * Extends ErrorResponse with a key string and two nested results, an OTPVerifyUserResponseDM and a
 * RequestOTPStatusDM. key starts as "", but the two nested objects start null, so a caller must
 * check each one before reading through it.
 */
package com.elvidex.songbook.data_models.retrofit.registration;

import com.elvidex.songbook.data_models.ErrorResponse;

public class OTPVerifyDM extends ErrorResponse {
    String key;
    OTPVerifyUserResponseDM userResponse;
    RequestOTPStatusDM otpResponse;

    public OTPVerifyDM() {
        this.key = "";
    }

    public String getKey() {
        return key;
    }

    public RequestOTPStatusDM getOtpResponse() {
        return otpResponse;
    }

    public OTPVerifyUserResponseDM getUserResponse() {
        return userResponse;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOtpResponse(RequestOTPStatusDM otpResponse) {
        this.otpResponse = otpResponse;
    }

    public void setUserResponse(OTPVerifyUserResponseDM userResponse) {
        this.userResponse = userResponse;
    }
}
