/*
 * Extends ErrorResponse with a user's profile values: strings, two booleans and two ints, each
 * exposed through getters and setters. The constructor calls the ErrorResponse constructor first,
 * then sets nine strings to "", so the string getters return "" instead of null on a fresh object.
 * The booleans start false and the ints start 0 by Java defaults. Several accessors use names that
 * differ from their fields, so trace values by the field each accessor touches rather than by the
 * accessor's name.
 */
package com.elvidex.songbook.data_models.retrofit.registration;

import com.elvidex.songbook.data_models.ErrorResponse;

public class ServerUserProfileDM extends ErrorResponse {
    String contact;
    String user_status;
    boolean new_user;
    String full_name;
    String email;
    String online;
    String referral_code;
    String profile_pic;
    String last_seen;
    String token;
    boolean ps_clicked;
    /**
     * account_type and rate_type are plain ints with no range check. Both are 0 until set.
     */
    int account_type;
    int rate_type;
    public ServerUserProfileDM() {
        super();
        this.user_status="";
        this.full_name="";
        this.email="";
        this.online="";
        this.contact="";
        this.referral_code="";
        this.profile_pic="";
        this.last_seen="";
        this.token="";
    }

    public int getAccount_type() {
        return account_type;
    }

    /**
     * getApp_rating and setApp_rating read and write rate_type, not a field of their own name.
     */
    public int getApp_rating() {
        return rate_type;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getReferral_code() {
        return referral_code;
    }

    /**
     * getStatus and setStatus work on user_status.
     */
    public String getStatus() {
        return user_status;
    }

    public String getToken() {
        return token;
    }

    /**
     * isGprd_shown and setGprd_shown work on ps_clicked, which is false until set.
     */
    public boolean isGprd_shown() {
        return ps_clicked;
    }

    public boolean isNew_user() {
        return new_user;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public void setApp_rating(int rate_type) {
        this.rate_type = rate_type;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setGprd_shown(boolean ps_clicked) {
        this.ps_clicked = ps_clicked;
    }

    public void setNew_user(boolean new_user) {
        this.new_user = new_user;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setReferral_code(String referral_code) {
        this.referral_code = referral_code;
    }

    public void setStatus(String user_status) {
        this.user_status = user_status;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
