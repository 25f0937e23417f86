/*
 * Carries one notification's values as strings, plus a nested NotificationDetailDM, through paired
 * getters and setters that store and return fields unchanged. The constructor sets every string to
 * "" so reads give empty text rather than null before anything is assigned. The details field is
 * left out of the constructor and stays null until setDetails runs.
 */
package com.elvidex.songbook.data_models.retrofit.notifications;

public class NotificationDM {
    String notification_id;

    String notification_for;
    String created_on;
    /**
     * read is kept as a String, not a boolean, so callers compare its text. It starts as "".
     */
    String read;
    String contact;
    String full_name;
    String profile_pic;
    String notification_text;
    /**
     * Not set by the constructor, so getDetails returns null on a fresh object. Check it before
     * reading nested values such as getDetails().getSong_id().
     */
    NotificationDetailDM details;

    public NotificationDM() {
        this.notification_id = "";
        this.notification_for = "";
        this.created_on = "";
        this.read = "";
        this.contact = "";
        this.full_name = "";
        this.profile_pic = "";
        this.notification_text = "";
    }

    public String getContact() {
        return contact;
    }

    public String getCreated_on() {
        return created_on;
    }

    public NotificationDetailDM getDetails() {
        return details;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getNotification_for() {
        return notification_for;
    }

    public String getNotification_id() {
        return notification_id;
    }

    public String getNotification_text() {
        return notification_text;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getRead() {
        return read;
    }

    /**
     * Each setter assigns whatever it is given, including null, which replaces the "" default set
     * by the constructor.
     */
    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setDetails(NotificationDetailDM details) {
        this.details = details;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setNotification_for(String notification_for) {
        this.notification_for = notification_for;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public void setNotification_text(String notification_text) {
        this.notification_text = notification_text;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setRead(String read) {
        this.read = read;
    }
}
