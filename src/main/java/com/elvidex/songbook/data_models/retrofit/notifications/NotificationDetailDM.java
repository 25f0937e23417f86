/*
 * Holds the nested detail values of a notification as seven strings, each with a getter and
 * setter; NotificationDM.details is of this type. The constructor sets all seven to "", so an
 * object that never receives a value still reads as empty text, not null.
 */
package com.elvidex.songbook.data_models.retrofit.notifications;

public class NotificationDetailDM {

    /**
     * notification_type is plain text. Nothing here limits which values it may hold or which of
     * the id fields go with it.
     */
    String notification_type;
    String song_id;
    String bucket_id;
    String title;
    String cover_art;
    String post_id;
    String post_text;

    public NotificationDetailDM() {
        this.notification_type = "";
        this.song_id = "";
        this.bucket_id = "";
        this.title = "";
        this.cover_art = "";
        this.post_id = "";
        this.post_text = "";
    }

    public String getBucket_id() {
        return bucket_id;
    }

    public String getCover_art() {
        return cover_art;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPost_text() {
        return post_text;
    }

    public String getSong_id() {
        return song_id;
    }

    public String getTitle() {
        return title;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public void setCover_art(String cover_art) {
        this.cover_art = cover_art;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setPost_text(String post_text) {
        this.post_text = post_text;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
