/*
 * Adds a list of songs to one local playlist on a thread of its own, passing each song's id to the
 * playlist store that the constructor fetched.
 */
package com.elvidex.songbook.tasks;

import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalPlaylistDatabase;

import java.util.ArrayList;

public class AddSongsToPlaylistThread extends Thread implements Runnable {

    String playlistId;
    ArrayList<SongDM> songs;
    LocalPlaylistDatabase playlistStore;

    public AddSongsToPlaylistThread(String playlistId, ArrayList<SongDM> songs) {

        this.playlistId = playlistId;
        this.songs = songs;

        this.playlistStore = LocalPlaylistDatabase.getInstance();
    }

    @Override
    public void run() {

        // A null store, or a null or empty song list, makes the thread finish without writing
        // anything.
        if(this.playlistStore != null && songs != null && songs.size() > 0){

            for (SongDM song : songs) {
                this.playlistStore.addSongToPlaylist(this.playlistId, song.getId());
            }
        }
    }
}
