/*
 * Performs a bulk action on a list of songs on its own thread, chosen by a resource id: play all
 * from the start, add all to a playlist, or append all to the player queue. The context
 * constructor suits the two player actions and the playlist-id constructor suits the playlist
 * action, because each constructor leaves the other field null.
 */
package com.elvidex.songbook.tasks;

import android.content.Context;
import android.util.Log;

import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalPlaylistDatabase;
import com.elvidex.songbook.services.PlayMusicService;
import com.swinguff.android.R;

import java.util.ArrayList;

public class SongActionThread extends Thread implements Runnable {

    String playlistId;
    int action;
    Context context;
    ArrayList<SongDM> songs;

    public SongActionThread(Context context, int action, ArrayList<SongDM> songs) {
        this.context = context;
        this.action = action;
        this.songs = songs;
    }

    public SongActionThread(int action, ArrayList<SongDM> songs, String playlistId) {
        this.playlistId = playlistId;
        this.action = action;
        this.songs = songs;
    }

    @Override
    public void run() {

        if(songs != null && songs.size() > 0){

            Log.d("POPUPID" , "id3 " + action + " 2131296723 2131296415");
            // An id that matches no case, or a null or empty song list, does nothing.
            switch (action){

                case R.id.playall:
                    PlayMusicService player = PlayMusicService.getInstance(this.context);
                    if(player != null) {
                        // The queue is replaced by the whole list before playback starts at index
                        // 0, its first song.
                        player.setQueue(songs);
                        player.playAtIndex(0);
                    }
                    break;

                case R.id.atpl:
                    LocalPlaylistDatabase store = LocalPlaylistDatabase.getInstance();
                    if(store != null)
                        for (SongDM song : songs) {
                            store.addSongToPlaylist(this.playlistId, song.getId());
                        }
                break;

                case R.id.atl:
                    PlayMusicService queuePlayer = PlayMusicService.getInstance(this.context);
                    if(queuePlayer != null)
                        for (SongDM song : songs) {
                            queuePlayer.addToQueue(song);
                        }
                    break;
            }
        }
    }
}
