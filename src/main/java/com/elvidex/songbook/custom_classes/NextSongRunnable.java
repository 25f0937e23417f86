/*
 * Chooses the song that follows a given one and posts it to the player's handler as message 1.
 * Playlist, handler and played-song history are static and shared by every instance; the service
 * sets the first two through setPlaylist and setHandler. run does nothing until a playlist is set
 * and posts only once a handler is set. With the shuffle preference on it picks a random unplayed
 * song; otherwise it takes the next song in order, wrapping from the last to the first.
 */
package com.elvidex.songbook.custom_classes;

import android.os.Handler;
import android.util.Log;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.services.PlayMusicService;
import com.elvidex.songbook.tasks.PreviousSongRunnable;

import java.util.ArrayList;
import java.util.Random;

public class NextSongRunnable implements Runnable {

    private static ArrayList<SongDM> playlist;
    private static Handler handler;
    /**
     * Played history only grows here; nothing in this class removes entries.
     */
    private static ArrayList<SongDM> playedSongs = new ArrayList<>();
    private static Random random = new Random();

    private SongDM song;

    public NextSongRunnable(SongDM song) {
        this.song = song;
    }

    // picks a random playlist index among the songs not yet played, or -1
    private int pickShuffledIndex() {


        int index = -1;
        if (random != null && playlist != null && playedSongs != null) {


            // An empty history returns -1, so the first shuffled pick is made from the whole
            // playlist by the caller.
            if (playedSongs.size() > 0) {
                // removeAll drops every entry equal to a played song: playlist [A, B, C] with A
                // played leaves [B, C], and a random 0 or 1 maps back to playlist index 1 or 2.
                ArrayList<SongDM> differenceList = new ArrayList<>(playlist);
                differenceList.removeAll(playedSongs);
                int diff = differenceList.size() - 1;
                // This needs at least one unplayed song. With none left it returns -1, and the
                // caller picks from the whole list, which may repeat a song.
                if (diff >= 0) {
                    int randomInt = random.nextInt(differenceList.size());
                    if (randomInt >= 0 && randomInt < differenceList.size()) {

                        // indexOf gives the first matching position, so a song listed twice always
                        // maps to its earlier index.
                        index = playlist.indexOf(differenceList.get(randomInt));
                    }
                }
            }


        }

        return index;
    }

    public static void addPlayedSong(SongDM song) {
        if (playedSongs != null && song != null) {
            playedSongs.add(song);
        }
    }

    public static void setHandler(PlayMusicService playMusicService) {
        if (playMusicService != null) {
            handler = playMusicService.getHandler();
        }

    }

    public static void setPlaylist(PlayMusicService playMusicService) {
        if (playMusicService != null) {
            playlist = playMusicService.getSongList();
        }
    }

    @Override
    public void run() {

        if (playlist != null && song != null) {

            int nextInt;
            if (AppPreferences.getInstance().getShufflePref().equals("shuffling_on")) {

                int idx = pickShuffledIndex();
                if (idx < 0) {
                    nextInt = random.nextInt(playlist.size());
                } else {
                    nextInt = idx;
                }

                if (nextInt < 0 || nextInt >= playlist.size()) {
                    nextInt = 0;
                }

            } else {
                // A song missing from the list gives -1 and so index 0; the last song of three has
                // index 2, which is reset to -1 so playback wraps to index 0.
                int index = playlist.indexOf(song);
                if (index >= playlist.size() - 1) {
                    index = -1;
                }
                nextInt = index + 1;
            }


            if (handler != null) {
                Log.d("BUG_PLAYING", "got next song async");
                // The chosen song is recorded in PreviousSongRunnable's queue before it is posted.
                PreviousSongRunnable.addToShuffleQueue(playlist.get(nextInt));
                // Removing pending messages of type 1 first means only the newest pick reaches the
                // handler.
                handler.removeMessages(1);
                handler.sendMessage(handler.obtainMessage(1, playlist.get(nextInt)));
            }

        }


    }
}
