/*
 * Extends ErrorResponse with a user's profile and status objects, each reached through its own
 * getter and setter.
 */
package com.elvidex.songbook.data_models.retrofit.registration;

import com.elvidex.songbook.data_models.ErrorResponse;

/**
 * No constructor assigns the fields, so both getters return null until the setters run. Read
 * getUser_details().getContact() only after checking for null.
 */
public class ServerUserDM extends ErrorResponse {
    ServerUserProfileDM user_details;
    ServerUserStatusDM user_status;

    public ServerUserProfileDM getUser_details() {
        return user_details;
    }

    public ServerUserStatusDM getUser_status() {
        return user_status;
    }

    public void setUser_details(ServerUserProfileDM user_details) {
        this.user_details = user_details;
    }

    public void setUser_status(ServerUserStatusDM user_status) {
        this.user_status = user_status;
    }
}
