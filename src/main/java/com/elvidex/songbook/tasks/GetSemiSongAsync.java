/*
 * Fetches the local songs of one artist, album, genre or playlist and passes the list to
 * SemiSongListActivity.setSongs. type names the kind of query and key is the value to match. Songs
 * come from LocalSongDb. For a playlist, the song ids come from LocalPlaylistDatabase and each id
 * is then looked up in LocalSongDb.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.elvidex.songbook.activities.SemiSongListActivity;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalPlaylistDatabase;
import com.elvidex.songbook.database.LocalSongDb;

import java.util.ArrayList;

public class GetSemiSongAsync extends AsyncTask<Void,Void,Void>
{
    ArrayList<SongDM> songs;
    LocalSongDb songDb;
    SemiSongListActivity activity;
    String type;
    String key;
    private static String logTag = "GetSemiSongAsync";

    public GetSemiSongAsync(SemiSongListActivity activity, String type, String key) {
        this.activity = activity;
        this.type = type;
        this.key = key;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Starting with an empty list means an unknown type, a null database or a missing playlist
        // still delivers an empty list rather than null.
        songs = new ArrayList<>();
        songDb = LocalSongDb.getInstance();
        Log.d("ASYNC_RAN","GetSemiSongAsync opre");
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Log.d(logTag, "do in bg start");
        if (songDb != null) {
            // type must not be null, because switching on a null String throws
            // NullPointerException.
            switch (type) {
                case "ARTIST": {
                    songs = songDb.getSongsByArtist(key);
                    break;
                }
                case "ALBUM": {
                    songs = songDb.getSongsByAlbum(key);
                    break;
                }
                case "GENRE": {
                    songs = songDb.getSongsByGenre(key);
                    break;
                }
                case "PLAYLIST":{
                    LocalPlaylistDatabase playlistDatabase=LocalPlaylistDatabase.getInstance();
                    if(playlistDatabase!=null)
                    {
                        // key is passed to the playlist database as the playlist identifier.
                        long[]songIds=playlistDatabase.getSongIds(key);
                        if(songIds!=null)
                        {
                            songs=new ArrayList<>();
                            SongDM songDM;
                            for(long songId:songIds)
                            {
                                Log.d("PLAYLIST","song id "+songId);
                                songDM=songDb.getSongById(songId);
                                // Ids with no stored song are dropped, so the list can be shorter
                                // than the playlist. For example, ids 4, 9 and 12 with 9 missing
                                // give two songs, in playlist order.
                                if(songDM!=null)
                                {
                                    songs.add(songDM);
                                }
                            }

                        }
                    }
                    break;
                }
                default: {
                }
            }
        }

        Log.d("ASYNC_RAN","GetSemiSongAsync dib");
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the UI thread and hands whatever list was built to the activity given to the
        // constructor.
        activity.setSongs(songs);
        Log.d("ASYNC_RAN","GetSemiSongAsync opost");
    }
}
