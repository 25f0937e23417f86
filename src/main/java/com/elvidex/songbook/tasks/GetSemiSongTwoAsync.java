/*
 * Runs the same artist, album, genre or playlist song query as GetSemiSongAsync, but returns the
 * list to an adapter together with the menuItemId it was given. listenerType, fixed by the
 * constructor, picks the target. 0 sends the songs to AlbumAdapter.addToPlaylist, and 1 sends them
 * to PlayListAdapter.downloadPlayListSongs. menuItemId is never read here; it is only carried
 * through to that callback unchanged.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.elvidex.songbook.adapters.AlbumAdapter;
import com.elvidex.songbook.adapters.PlayListAdapter;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalPlaylistDatabase;
import com.elvidex.songbook.database.LocalSongDb;

import java.util.ArrayList;

public class GetSemiSongTwoAsync extends AsyncTask<Void, Void, Void>
{
    ArrayList<SongDM> songs;
    LocalSongDb songDb;
    AlbumAdapter listener;
    PlayListAdapter playListListener;
    int menuItemId;
    String queryType;
    String queryValue;
    /**
     * Both constructors replace -1 with 0 or 1. Any other value makes onPostExecute call no one.
     */
    int listenerType = -1;
    private static String tag = "GetSemiSongAsync";

    public GetSemiSongTwoAsync(
            int menuItemId,
            AlbumAdapter listener,
            String queryType,
            String queryValue)
    {
        this.listenerType=0;
        this.menuItemId = menuItemId;
        this.listener = listener;
        this.queryType = queryType;
        this.queryValue = queryValue;
    }

    public GetSemiSongTwoAsync(int menuItemId, PlayListAdapter playListListener, String queryType, String queryValue) {
        this.listenerType=1;
        this.menuItemId = menuItemId;
        this.playListListener = playListListener;
        this.queryType = queryType;
        this.queryValue = queryValue;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The default empty list is what the adapter gets when the query type matches no case or
        // the playlist yields no ids.
        songs = new ArrayList<>();
        songDb = LocalSongDb.getInstance();
        Log.d("ASYNC_RAN","GetSemiSongTwoAsync opre");
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Log.d(tag, "do in bg start");

        // queryType must not be null. The artist, album and genre cases need a non-null songDb,
        // because only the playlist case checks it.
        switch (queryType) {
            case "ARTIST": {
                songs = songDb.getSongsByArtist(queryValue);
                break;
            }
            case "ALBUM": {
                songs = songDb.getSongsByAlbum(queryValue);
                break;
            }
            case "GENRE": {
                songs = songDb.getSongsByGenre(queryValue);
                break;
            }
            case "PLAYLIST":{
                LocalPlaylistDatabase playlistDatabase=LocalPlaylistDatabase.getInstance();
                if(playlistDatabase!=null)
                {
                    long[]songIds=playlistDatabase.getSongIds(queryValue);
                    // A null id array or song database leaves the empty list from onPreExecute in
                    // place.
                    if(songIds!=null&&songDb!=null)
                    {
                        songs=new ArrayList<>();
                        SongDM songDM;
                        for(long songId:songIds)
                        {
                            Log.d("PLAYLIST","song id "+songId);
                            songDM=songDb.getSongById(songId);
                            // Ids without a local song are skipped, and the rest keep playlist
                            // order.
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
        Log.d("ASYNC_RAN","GetSemiSongTwoAsync dib");
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the UI thread. A null adapter for the chosen type means the result is dropped.
        if(listenerType==0){
            if(listener!=null)listener.addToPlaylist(menuItemId,songs);
        }
        else if(listenerType==1)
        {
            if(playListListener!=null)playListListener.downloadPlayListSongs(menuItemId,songs);
        }

        Log.d("ASYNC_RAN","GetSemiSongTwoAsync opost");
    }
}
