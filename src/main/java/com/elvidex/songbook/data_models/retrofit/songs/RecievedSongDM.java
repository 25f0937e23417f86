/*
 * Holds one song's title, artists and cover art together with contact, name, picture and date
 * strings, plus a comment count and a list of RecievedSongCommentDM objects. The constructor sets
 * all eight strings to "" and comment_data to an empty ArrayList, so a fresh object has no null
 * reference fields. total_comments and comment_data are stored separately, and nothing here keeps
 * them in step.
 */
package com.elvidex.songbook.data_models.retrofit.songs;

import java.util.ArrayList;

public class RecievedSongDM {
    String bucket_id;

    String song_title;
    String artists;
    String cover_art;
    String created_on;
    String contact;
    String profile_pic;
    String full_name;

    /**
     * Starts at 0 and is not derived from comment_data. A song can report total_comments 12 while
     * the list holds only 3 entries, or the reverse.
     */
    int total_comments;
    ArrayList<RecievedSongCommentDM> comment_data;

    public RecievedSongDM() {
        this.bucket_id = "";
        this.song_title = "";
        this.artists = "";
        this.cover_art = "";
        this.contact = "";
        this.full_name = "";
        this.profile_pic = "";
        this.created_on = "";
        this.comment_data = new ArrayList<>();
    }

    public String getArtists() {
        return artists;
    }

    public String getBucket_id() {
        return bucket_id;
    }

    /**
     * Returns the stored list itself, so adding to it or removing from it changes this object.
     */
    public ArrayList<RecievedSongCommentDM> getComment_data() {
        return comment_data;
    }

    public String getContact() {
        return contact;
    }

    public String getCover_art() {
        return cover_art;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getSong_title() {
        return song_title;
    }

    public int getTotal_comments() {
        return total_comments;
    }

    public void setArtists(String artists) {
        this.artists = artists;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    /**
     * Replaces the list outright. Passing null makes getComment_data return null, losing the
     * empty-list default from the constructor.
     */
    public void setComment_data(ArrayList<RecievedSongCommentDM> comment_data) {
        this.comment_data = comment_data;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCover_art(String cover_art) {
        this.cover_art = cover_art;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setSong_title(String song_title) {
        this.song_title = song_title;
    }

    public void setTotal_comments(int total_comments) {
        this.total_comments = total_comments;
    }
}
