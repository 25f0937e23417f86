/*
 * Reads one song's like count, comment count and a third value from FriendSongDatabase, and sends
 * them to the main screen's Handler through AppUtils.sendLikeToMain. The Handler is static and
 * shared by every instance: initHandler takes it from MainActivity only if none is set, and
 * clearHandler drops it, so initHandler has to run before these runnables do.
 */
package com.elvidex.songbook.tasks;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.database.FriendSongDatabase;

public class SongStatsThread implements Runnable {
    private String songId;
    /**
     * Read once, when the class is first used; if getInstance returned null then, run does nothing
     * for every instance.
     */
    private static FriendSongDatabase store =
            FriendSongDatabase.getInstance();
    private static Handler handler;

    public SongStatsThread(String songId) {
        this.songId = songId;
    }

    public static void initHandler(){
        if(handler == null){
            handler  = MainActivity.getHandler();
        }
        Log.d("MAIN_LIKE","intializong handler in GetUserSongLikeAndCommentCountThread " + handler );
    }

    public static void clearHandler(){

        if(handler !=null){
            handler = null;
        }
    }

    @Override
    public void run() {
        if(store!=null && songId!=null) {
            int[] details = store.getLikeCounts(songId);
            if(details != null){
                // Indexes 0, 1 and 2 go into the bundle as like_count, comment_count and hul, so
                // an array shorter than three sends nothing.
                if(details.length>=3){
                    Log.d("MAIN_LIKE","got details in thread ");
                    Bundle data = new Bundle();
                    data.putString("msg", "song_data");
                    data.putString("song_id",songId);
                    data.putInt("like_count", details[0]);
                    data.putInt("comment_count", details[1]);
                    data.putInt("hul", details[2]);

                    AppUtils.sendLikeToMain(data,handler);
                }
            }
        }
    }
}
