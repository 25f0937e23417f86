/*
 * Extends ErrorResponse with a userFound string, which starts as "", and a RequestOTPStatusDM,
 * which starts null. It shares the RequestOTPStatusDM type with OTPVerifyDM, so both reach the
 * same status and RequestOTPResponseDM shape.
 */
package com.elvidex.songbook.data_models.retrofit.registration;

import com.elvidex.songbook.data_models.ErrorResponse;

public class RequestOTPDM extends ErrorResponse {
    String userFound;
    RequestOTPStatusDM otpResponse;

    public RequestOTPDM() {
        this.userFound = "";
    }

    public RequestOTPStatusDM getOtpResponse() {
        return otpResponse;
    }

    public String getUserFound() {
        return userFound;
    }

    public void setOtpResponse(RequestOTPStatusDM otpResponse) {
        this.otpResponse = otpResponse;
    }

    public void setUserFound(String userFound) {
        this.userFound = userFound;
    }
}
