/*
 * Deletes a list of songs from the device in the background, then notifies an adapter on the UI
 * thread. For each song the player stops it if it is queued and current, and its audio file is
 * removed. Only when that removal succeeds is the song dropped from the player queue and its id
 * passed to the local song store's setPreviousSession. The constructor sets resultCode to 0, which
 * makes onDeleted call the song adapter.
 */
package com.elvidex.songbook.tasks;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.elvidex.songbook.adapters.AlbumAdapter;
import com.elvidex.songbook.adapters.SongListAdapter;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.DownloadBufferDao;
import com.elvidex.songbook.database.LocalSongDb;
import com.elvidex.songbook.services.PlayMusicService;

import java.io.File;
import java.util.ArrayList;

public class DeleteSongsAsync extends AsyncTask<Void, Void, Void> {

    /**
     * resultCode 0 sends the finish to the song adapter and 1 to the album adapter; position is
     * the list index handed back to whichever one is called.
     */
    int resultCode = -1, position;

    SongListAdapter songListener;
    AlbumAdapter callback;

    ArrayList<SongDM> songs;
    Context context;
    PlayMusicService service;

    public DeleteSongsAsync(Context context, SongListAdapter songListener,
                            ArrayList<SongDM> songs, int position) {

        this.resultCode = 0;
        this.context = context;
        this.position = position;
        this.songListener = songListener;
        this.songs = songs;

        this.service = PlayMusicService.getInstance(this.context);

        Log.d("DELETE_SONGS", "const ");
    }

    protected void onPreExecute() {
        super.onPreExecute();

        Log.d("ASYNC_RAN", "DeleteSongsAsync opre");
    }

    protected void onDeleted( Void result ) {

        if(this.resultCode == 0) {
            if (this.songListener != null)
                this.songListener.onSongDeleted(this.position);
        }
        else
        if(this.resultCode == 1){
            // A position of -1 skips the album removal.
            if(this.callback != null && this.position != -1)
                this.callback.removeAlbum(this.position);
        }

        Log.d("ASYNC_RAN", "DeleteSongsAsync opost");
    }

    /**
     * Reads the DATA column of the first row the content provider returns for the URI, giving a
     * filesystem path. It returns null when there is no cursor or no row, and the finally block
     * closes the cursor.
     */
    private String queryFilePath(Uri contentUri) {

        Cursor cursor = null;
        try {
            String[] columns = {MediaStore.Images.Media.DATA};
            ContentResolver cr = this.context.getContentResolver();

            String selection = null; // Which rows to return (all rows)
            String[] selectionArgs = null;
            String sortOrder = null; // Default order

            cursor = cr.query(contentUri, columns, selection, selectionArgs, sortOrder);

            if (cursor != null) {

                if(cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(columns[0]);
                    return cursor.getString(columnIndex);
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    private boolean deleteSongFile(SongDM song) {

        Uri uri = Uri.parse(song.getTrackuri());
        boolean deleted = false;

        if (uri != null) {

            String path = queryFilePath(uri);
            // A non-null path means the URI resolved through the media provider, so the file is
            // deleted by that path and then its provider row is removed. A failure of the row
            // delete is ignored, and the song still counts as deleted.
            if (path != null) {

                File fileToDelete = new File(path);
                if (fileToDelete.delete()) {

                    try {
                        this.context.getContentResolver().delete(uri, null, null);
                    } catch (Exception ignored) {
                    }
                    deleted = true;
                }
            } else {

                // Otherwise the URI's own path is taken as the file. A successful delete also
                // clears the song from the download buffer store, but if that store is missing the
                // method returns false although the file is gone.
                File fileToDelete = new File(uri.getPath());
                if (fileToDelete.delete()) {

                    DownloadBufferDao store = DownloadBufferDao.getInstance();
                    if (store != null) {
                        store.deleteSong(song.getId());

                        deleted = true;
                    }
                }
            }
        }
        return deleted;
    }

    protected Void deleteSongs(Void... urls) {

        Log.d("DELETE_SONGS", "dib ");
        // Nothing is deleted when the player service could not be obtained or the list is null or
        // empty, yet onDeleted still notifies the adapter afterwards.
        if(this.service != null && this.songs != null && songs.size() > 0) {

            LocalSongDb store = LocalSongDb.getInstance();

            for (SongDM song : this.songs) {

                if(this.service.isInQueue(song)){
                    this.service.stopIfCurrent(song);
                    if(deleteSongFile(song)){
                        this.service.removeFromQueue(song);
                        if(store != null)
                            store.setPreviousSession(song.getId());
                    }
                }
                else
                if(deleteSongFile(song)){
                    this.service.removeFromQueue(song);
                    if(store != null)
                        store.setPreviousSession(song.getId());
                }
            }
        }

        Log.d("ASYNC_RAN", "DeleteSongsAsync dib");
        return null;
    }

    protected void onProgress( Void... progress ) {
    }

    @Override
    protected Void doInBackground(Void... voids) {

        return this.deleteSongs();
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        this.onDeleted(aVoid);
    }

    @Override
    protected void onProgressUpdate(Void... values) {

        this.onProgress(values);
    }
}
