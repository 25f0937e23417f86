/*
 * Pairs a song_id string with a local_id number and an ismatched flag, each with a getter and
 * setter.
 */
package com.elvidex.songbook.data_models.retrofit.songs;

public class ServerSongCopyDM {
    private String song_id;
    private long local_id;
    /**
     * Explicitly false, the same as the Java default. song_id starts null and local_id starts 0
     * because no constructor assigns them.
     */
    private boolean ismatched = false;

    public long getLocal_id() {
        return local_id;
    }

    public String getSong_id() {
        return song_id;
    }

    public boolean ismatched() {
        return ismatched;
    }

    public void setIsmatched(boolean ismatched) {
        this.ismatched = ismatched;
    }

    public void setLocal_id(long local_id) {
        this.local_id = local_id;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }
}
