/*
 * Extends ErrorResponse with one song's values: seven strings and an int counter. The constructor
 * sets all seven strings to "", so their getters return "" on a fresh object, and counter starts
 * at 0.
 */
package com.elvidex.songbook.data_models.retrofit.songs;

import com.elvidex.songbook.data_models.ErrorResponse;

public class ServerSongDM extends ErrorResponse {
    String song_id;
    String title;
    String artists;
    String album;
    String genre;
    String added_at;
    /**
     * cover_art is a String here but a byte[] in PostServerSongDM, so copying between the two
     * needs a conversion that neither class provides.
     */
    String cover_art;
    /**
     * An int, so a PostServerSongDM counter above 2147483647 changes value when narrowed to fit
     * here.
     */
    int counter;

    public ServerSongDM() {
        this.song_id = "";
        this.title = "";
        this.artists = "";
        this.album = "";
        this.genre = "";
        this.added_at = "";
        this.cover_art = "";
    }

    public String getAdded_at() {
        return added_at;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtists() {
        return artists;
    }

    public int getCounter() {
        return counter;
    }

    public String getCover_art() {
        return cover_art;
    }

    public String getGenre() {
        return genre;
    }

    public String getSong_id() {
        return song_id;
    }

    public String getTitle() {
        return title;
    }

    public void setAdded_at(String added_at) {
        this.added_at = added_at;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtists(String artists) {
        this.artists = artists;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setCover_art(String cover_art) {
        this.cover_art = cover_art;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
