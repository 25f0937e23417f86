/*
 * Holds one song's text fields, a byte-array cover image, an added_at string and a long counter.
 * The constructor fills these fields, and getters and setters read or replace them.
 */
package com.elvidex.songbook.data_models.retrofit.songs;

public class PostServerSongDM {
    String title, artists, album, genre;
    /**
     * Stored and returned by reference: setCover_art keeps the caller's array and getCover_art
     * hands back that same array. Changes to its bytes on either side therefore show in this
     * object.
     */
    byte[] cover_art;
    String added_at;
    /**
     * counter is a long here, while ServerSongDM.counter is an int, so moving a value between the
     * two needs a narrowing cast. For example, 3000000000 does not fit an int, whose maximum is
     * 2147483647.
     */
    long counter;

    /**
     * The arguments are stored as given, so a
     * null argument leaves that field null. cover_art is not a parameter and stays null until
     * setCover_art runs.
     */
    public PostServerSongDM(String title, String artists, String album, String genre, String added_at, long counter, String path) {
        this.title = title;
        this.artists = artists;
        this.album = album;
        this.genre = genre;
        this.added_at = added_at;
        this.counter = counter;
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

    public long getCounter() {
        return counter;
    }

    public byte[] getCover_art() {
        return cover_art;
    }

    public String getGenre() {
        return genre;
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

    public void setCounter(long counter) {
        this.counter = counter;
    }

    public void setCover_art(byte[] cover_art) {
        this.cover_art = cover_art;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
