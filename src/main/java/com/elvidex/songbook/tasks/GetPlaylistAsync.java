/*
 * Reads every local playlist from LocalPlaylistDatabase on a worker thread and delivers the list
 * to one of four kinds of caller. Each constructor sets mode together with the matching receiver
 * and any song data that receiver needs back. onPostExecute switches on mode to call that
 * receiver. The three picker callers also get a parallel list of names built in doInBackground,
 * while the fragment gets only the playlists.
 */
package com.elvidex.songbook.tasks;

import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import com.elvidex.songbook.activities.CurrentSongQueueActivity;
import com.elvidex.songbook.adapters.AlbumAdapter;
import com.elvidex.songbook.adapters.SongListAdapter;
import com.elvidex.songbook.data_models.local.musik.PlayListDM;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalPlaylistDatabase;

import java.util.ArrayList;

public class GetPlaylistAsync extends AsyncTask<Void,Void, Void>
{
 // which caller receives the loaded playlists
 private static final int FRAGMENT = 0;
 private static final int SONG_LIST_ADAPTER = 1;
 private static final int ALBUM_ADAPTER = 2;
 private static final int USER_PLAY_QUEUE = 3;

 ArrayList<PlayListDM> playlists;
 ArrayList<String>playlistNames;
 LocalPlaylistDatabase playlistDb;
 com.elvidex.songbook.fragments.PlayListFragment playlistsCallback;
 SongListAdapter songListListener;
 AlbumAdapter albumListener;
 CurrentSongQueueActivity queueActivity;
 /**
  * Every constructor replaces -1 with one of the four constants. A value matching none of them
  * would make onPostExecute deliver nothing.
  */
 int mode = -1;
 SongDM song;
 ArrayList<SongDM>songs;
 int position;

    /**
     * songs and position are not used here; they are handed back unchanged to the album adapter's
     * picker.
     */
    public GetPlaylistAsync( AlbumAdapter albumListener,ArrayList<SongDM>songs,int position) {
        this.mode = ALBUM_ADAPTER;
        this.albumListener = albumListener;
        this.songs=songs;
        this.position=position;
    }

    public GetPlaylistAsync( SongListAdapter songListListener, SongDM songDM) {
        this.mode = SONG_LIST_ADAPTER;
        this.songListListener = songListListener;
        this.song=songDM;
    }

    public GetPlaylistAsync(CurrentSongQueueActivity queueActivity,int position){
        this.mode = USER_PLAY_QUEUE;
        this.position=position;
        this.queueActivity=queueActivity;
    }

    public GetPlaylistAsync(com.elvidex.songbook.fragments.PlayListFragment playListFragment)
    {

        this.mode = FRAGMENT;
        this.playlistsCallback = playListFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Created on the UI thread before doInBackground, so a null database or a SQLite failure
        // still leaves empty, non-null lists for the receiver.
        playlists = new ArrayList<PlayListDM>();
        playlistNames = new ArrayList<String>();
        playlistDb = LocalPlaylistDatabase.getInstance();
        Log.d("ASYNC_RAN","GetPlaylistAsync opre");
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        try
        {
            if (playlistDb != null)
            {
                 playlists = playlistDb.getPlaylists();
            }

            if(mode==SONG_LIST_ADAPTER||mode==ALBUM_ADAPTER||mode==USER_PLAY_QUEUE)
            {
                // Rebuilt from the playlists just read, so the names line up index for index. For
                // example, playlists Road and Gym give the names list [Road, Gym].
                playlistNames=new ArrayList<String>();
                for(PlayListDM playListDM:playlists)
                {
                    playlistNames.add(playListDM.getName());
                }
            }
        }
         catch (SQLiteException s)
         {
             // Only SQLite errors are caught. The receiver is still called with whatever lists
             // were filled before the failure.
             Log.d("ASYNC_RAN", "GetPlaylistAsync failed", s);
         }
        Log.d("ASYNC_RAN","GetPlaylistAsync dib");
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Receivers whose field is null are skipped silently.
        if (mode == FRAGMENT)
        {
            if (playlistsCallback != null) {
                playlistsCallback.showPlayLists(playlists);
            }
        }
        else if(mode==SONG_LIST_ADAPTER)
        {
            if(songListListener!=null)
            {
                songListListener.showPlaylistPicker(playlists,playlistNames,song);
            }
        }
        else if(mode==ALBUM_ADAPTER)
        {
            if(albumListener!=null)
            {
                albumListener.showPlaylistPicker(playlists,playlistNames,songs,position);
            }
        }
        else if(mode==USER_PLAY_QUEUE)
        {
            if(queueActivity!=null)
            {
                queueActivity.showPlaylistPicker(playlists,playlistNames,position);
            }
        }
        Log.d("ASYNC_RAN","GetPlaylistAsync opost");
    }
}
