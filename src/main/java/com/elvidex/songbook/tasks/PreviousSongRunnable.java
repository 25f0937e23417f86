/*
 * Finds the track before a given song and posts it to the player's handler as a message with what
 * set to 1. The handler and play queue are static and must be set from the player with setHandler
 * and setQueue before run does anything. The static shuffle queue grows through addToShuffleQueue,
 * and the shuffle preference decides which of the two lists is walked.
 */
package com.elvidex.songbook.tasks;

import android.os.Handler;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.services.PlayMusicService;

import java.util.ArrayList;

/**
 * Loads previous track in queue
 */
public class PreviousSongRunnable implements Runnable {

    private static Handler handler;
    private static ArrayList<SongDM> queue;

    private static ArrayList<SongDM> shuffleQueue = new ArrayList<>();
    private SongDM song;

    public PreviousSongRunnable(SongDM song) {
        this.song = song;
    }

    public static void addToShuffleQueue(SongDM song) {
        if(shuffleQueue != null && song != null)
            shuffleQueue.add(song);
    }

    public static void setHandler(PlayMusicService player) {

        if(player != null)
            handler = player.getHandler();
    }

    public static void setQueue(PlayMusicService player) {
        if(player != null)
            queue = player.getSongList();
    }

    @Override
    public void run() {

        if(queue != null && song != null) {
            if (AppPreferences.getInstance().getShufflePref().equals("shuffling_on")) {

                if(shuffleQueue != null && shuffleQueue.size() > 0) {
                    int index = shuffleQueue.indexOf(song);
                    // Stepping back wraps around: index 0, or -1 for a song not in the list,
                    // becomes size, and subtracting one then gives the last entry. In a 4-song
                    // list, index 2 gives 1 and index 0 gives 3.
                    if (index <= 0)
                        index = shuffleQueue.size();

                    index -= 1;
                    if (this.handler != null)
                        this.handler.sendMessage(handler.obtainMessage(1, shuffleQueue.get(index)));
                }
            } else {

                int songLocation = this.queue.indexOf(song);
                if (songLocation <= 0)
                    songLocation = this.queue.size();

                songLocation -= 1;

                if (this.handler != null)
                    this.handler.sendMessage(handler.obtainMessage(1, this.queue.get(songLocation)));
            }
        }
    }
}
