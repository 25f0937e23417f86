/*
 * Keeps two independent queues of songs, one to upload and one to delete on the server, with at
 * most one request in flight for each. The static helpers start the service with a list in an
 * intent extra. onStartCommand appends that list and starts any queue that is idle.
 * onUploadFinished and onRemoveRequestFinished clear their queue's flag and send the next request.
 * The uploading and removing flags are the shared state that decides when to stop: stopIfDone
 * broadcasts a refresh and stops the service only once both are false.
 */
package com.elvidex.songbook.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.interfaces.retrofit.songs.DeleteSong;
import com.elvidex.songbook.interfaces.retrofit.songs.PostSongList;
import com.elvidex.songbook.network.callbacks.SongRemoveCallback;
import com.elvidex.songbook.network.callbacks.SongUploadCallback;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads the songs pending upload (PostSongList) and removes the songs marked for removal from
 * the server (DeleteSong), one request at a time. SongUploadCallback and SongRemoveCallback report
 * each finished request, and the service stops once both lists are done.
 */
public class SyncSongsService extends Service {

    private static final String logTag = "SYNC_FRIENDS";
    private static final String EXTRA_UPLOAD_SONGS = "upload_songs";
    private static final String EXTRA_REMOVE_SONGS = "remove_songs";

    /**
     * Both queues live only in this service instance. While the service runs, each new start adds
     * to the end of a queue that may already hold songs.
     */
    private ArrayList<SongDM> uploadQueue = new ArrayList<>();
    private ArrayList<SongDM> removeQueue = new ArrayList<>();
    /**
     * Each flag is true from the moment a request is sent until its finished method runs. These
     * flags, not the queue sizes, decide whether the service may stop.
     */
    private boolean uploading, removing;

    /**
     * Puts the songs under the upload extra only. A second call while the service runs adds them
     * behind the songs already queued.
     */
    public static void syncDeviceSongs(Context context, ArrayList<SongDM> songs) {
        Intent intent = new Intent(context, SyncSongsService.class);
        intent.putParcelableArrayListExtra(EXTRA_UPLOAD_SONGS, songs);
        context.startService(intent);
    }

    /**
     * Puts the songs under the remove extra only, so they are deleted on the server rather than
     * uploaded.
     */
    public static void syncLocalSongs(Context context, ArrayList<SongDM> songs) {
        Intent intent = new Intent(context, SyncSongsService.class);
        intent.putParcelableArrayListExtra(EXTRA_REMOVE_SONGS, songs);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent adds nothing, but the queues are still tried and the service may still
        // stop.
        if (intent != null) {
            ArrayList<SongDM> uploadSongs = intent.getParcelableArrayListExtra(EXTRA_UPLOAD_SONGS);
            ArrayList<SongDM> removeSongs = intent.getParcelableArrayListExtra(EXTRA_REMOVE_SONGS);
            if (uploadSongs != null) {
                uploadQueue.addAll(uploadSongs);
            }
            if (removeSongs != null) {
                removeQueue.addAll(removeSongs);
            }
        }
        Log.d(logTag, "sync service upload " + uploadQueue.size() + " remove " + removeQueue.size());
        // A queue with a request already in flight is left alone. For example, three songs that
        // arrive during an upload wait until onUploadFinished takes them in order.
        if (!uploading) {
            uploadNext();
        }
        if (!removing) {
            removeNext();
        }
        // When both queues were empty and idle, the service stops on this same call, and the
        // refresh broadcast is still sent.
        stopIfDone();
        // The system does not recreate the service after killing it, so songs still queued in
        // memory are not sent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * uploadNext sets uploading back to true if another song is waiting. stopIfDone then stops the
     * service only when the upload queue is drained and no removal is in flight.
     */
    public void onUploadFinished() {
        uploading = false;
        uploadNext();
        stopIfDone();
    }

    public void onRemoveRequestFinished() {
        removing = false;
        removeNext();
        stopIfDone();
    }

    private void uploadNext() {
        // An empty queue leaves the flag false, and that is what lets stopIfDone stop the service.
        if (uploadQueue.isEmpty()) return;
        // remove(0) sends songs in the order they were queued.
        SongDM song = uploadQueue.remove(0);
        uploading = true;

        // Null or empty text fields are passed as null instead of as an empty form part.
        RequestBody name = AppUtils.isNotEmpty(song.getName()) ? RequestBody.create(MultipartBody.FORM, song.getName()) : null;
        RequestBody artist = AppUtils.isNotEmpty(song.getArtist()) ? RequestBody.create(MultipartBody.FORM, song.getArtist()) : null;
        RequestBody album = AppUtils.isNotEmpty(song.getAlbum()) ? RequestBody.create(MultipartBody.FORM, song.getAlbum()) : null;
        RequestBody genre = AppUtils.isNotEmpty(song.getGenre()) ? RequestBody.create(MultipartBody.FORM, song.getGenre()) : null;
        RequestBody dateAdded = AppUtils.isNotEmpty(song.getDate_added()) ? RequestBody.create(MultipartBody.FORM, song.getDate_added()) : null;
        // The counter is always sent, as a decimal string; for example, 0 is sent as "0".
        RequestBody counter = RequestBody.create(MultipartBody.FORM, String.valueOf(song.getCounter()));
        MultipartBody.Part cover = null;
        // The cover path is a file:// URI, as in SongListAdapter.uploadSong.
        if (AppUtils.isNotEmpty(song.getCoverPath()) && song.getCoverPath().length() > 7) {
            File file = new File(song.getCoverPath().substring(7));
            // When the cover file is missing, the song is still uploaded, without a cover part.
            if (file.exists()) {
                cover = MultipartBody.Part.createFormData("cover_art", file.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), file));
            }
        }

        // The token is read again for every request. The callback gets both this service and the
        // song, so it can report back for that song.
        ApiClient.createService(PostSongList.class, AppPreferences.getInstance().getToken())
                .request(name, artist, album, genre, dateAdded, counter, song.getId(), cover)
                .enqueue(new SongUploadCallback(this, song));
    }

    private void removeNext() {
        if (removeQueue.isEmpty()) return;
        SongDM song = removeQueue.remove(0);
        removing = true;

        // The delete is addressed by the song's server id, not by its local id.
        ApiClient.createService(DeleteSong.class, AppPreferences.getInstance().getToken())
                .request(song.getServer_id())
                .enqueue(new SongRemoveCallback(this, song));
    }

    private void stopIfDone() {
        // The broadcast goes out each time both flags are clear, even when nothing was synced.
        if (!uploading && !removing) {
            Log.d(logTag, "sync service finished");
            // the song list reads the server ids and removals from the database
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("REFRESH_SONGS").putExtra("synced", true));
            stopSelf();
        }
    }
}
