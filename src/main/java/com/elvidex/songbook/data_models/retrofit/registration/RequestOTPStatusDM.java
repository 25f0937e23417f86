/*
 * Pairs a status string, initialised to "", with a RequestOTPResponseDM that stays null until
 * setResponse runs.
 */
package com.elvidex.songbook.data_models.retrofit.registration;

public class RequestOTPStatusDM {
    String status;
    /**
     * Call getResponse only behind a null check. getStatus returns null only if setStatus was
     * given null.
     */
    RequestOTPResponseDM response;

    public RequestOTPStatusDM() {
        this.status = "";
    }

    public RequestOTPResponseDM getResponse() {
        return response;
    }

    public String getStatus() {
        return status;
    }

    public void setResponse(RequestOTPResponseDM response) {
        this.response = response;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
