/*
 * Holds one comment's six values as strings with getters and setters; RecievedSongDM.comment_data
 * holds objects of this type. The constructor sets every field to "", so a comment whose values
 * are never assigned reads as empty text.
 */
package com.elvidex.songbook.data_models.retrofit.songs;

public class RecievedSongCommentDM {
    String comment_id;
    /**
     * bucket_id is stored separately on each comment. It is not checked against the bucket_id of
     * the RecievedSongDM whose list holds it.
     */
    String bucket_id;
    String contact;
    String full_name;
    String comment_text;
    String created_on;

    public RecievedSongCommentDM() {
        this.comment_id = "";
        this.bucket_id = "";
        this.contact = "";
        this.full_name = "";
        this.comment_text = "";
        this.created_on = "";
    }

    public String getBucket_id() {
        return bucket_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getComment_text() {
        return comment_text;
    }

    public String getContact() {
        return contact;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    /**
     * The setters assign any value, including null, which replaces the "" default from the
     * constructor.
     */
    public void setComment_text(String comment_text) {
        this.comment_text = comment_text;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }
}
