/*
 * Scans the external audio MediaStore on a worker thread, registers each new music track in
 * LocalSongDb, and collects every song available for this session. It then adds complete entries
 * from the download buffer. Songs already in the database are marked with assignCurrentSession,
 * and after an app update their stored track Uri is rewritten. The activity receives two lists in
 * onSongsLoaded: everything found this run, and only the rows inserted during it. Until the first
 * scan completes, as tracked by AppPreferences.isSongReadings, a progress dialog shows the share
 * of cursor rows processed.
 */
package com.elvidex.songbook.tasks;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.data_models.local.musik.DownloadSongDM;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.DownloadBufferDao;
import com.elvidex.songbook.database.LocalSongDb;
import com.swinguff.android.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GetSongsAsync extends AsyncTask<Void, Integer, Void> {
    /**
     * Every song available this run, whether inserted now or already stored; newSongs is a subset
     * of it.
     */
    ArrayList<SongDM> songs;
    /**
     * Only songs inserted into LocalSongDb during this run, from either MediaStore or the download
     * buffer.
     */
    ArrayList<SongDM> newSongs;
    ProgressDialog progressDialog;
    MainActivity activity;
    /**
     * False until a scan has finished once. It decides whether the progress dialog is built and
     * updated.
     */
    boolean initialized;
    LocalSongDb songDb;
    ContentResolver resolver;
    Uri mediaUri;
    MediaMetadataRetriever metadataRetriever;
    String mimeType;
    private static String tag="GetSongsAsync";


    public GetSongsAsync(MainActivity context) {
        this.activity = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.songs = new ArrayList<SongDM>();
        this.newSongs=new ArrayList<SongDM>();
        songDb = LocalSongDb.getInstance();
        // Read on the UI thread before the scan starts, so the dialog exists before any progress
        // update.
        initialized = AppPreferences.getInstance().isSongReadings();
        if (!initialized) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(true);
            progressDialog.setTitle(activity.getResources().getString(R.string.first_time_song_read));
            progressDialog.setMessage(activity.getResources().getString(R.string.one_time_msg));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }
        Log.d("ASYNC_RAN","GetSongsAsync opre");
    }

    @Override
    protected Void doInBackground(Void... voids) {
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3");
        resolver = activity.getContentResolver();
        metadataRetriever = new MediaMetadataRetriever();
        mediaUri=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        if (resolver != null && mediaUri != null) {
            // A null projection, selection and sort order asks for every column of every audio
            // row.
            Cursor cursor = resolver.query(mediaUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Read once so every row sees the same value. The flag is cleared only after the
                // whole loop, further down.
                boolean appUpdated=AppPreferences.getInstance().isAppUpdated();
                int progress = 0;
                int totalTracks=cursor.getCount();
                // Keeps the divisor of the percentage from being zero.
                if(totalTracks==0)totalTracks=1;
                int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int artistIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int albumNameIndex = cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM);
                int albumIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int dateAddedIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                int pathIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int isRingtoneIndex = cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
                int isPodcastIndex = cursor.getColumnIndex(MediaStore.Audio.Media.IS_PODCAST);
                int isAlarmIndex = cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM);
                int isNotificationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION);
                do {
                    progress++;
                    // only plain music: not a ringtone, podcast, alarm or notification sound
                    String typeFlags = cursor.getString(isRingtoneIndex) + cursor.getString(isPodcastIndex) + cursor.getString(isAlarmIndex) + cursor.getString(isNotificationIndex);
                    if (typeFlags.equals("0000"))
                    {
                    long songId = cursor.getLong(idIndex);
                    // Tracks whose path isWhatsAppPath matches are skipped entirely and appear in
                    // neither list.
                    if (!isWhatsAppPath(cursor.getString(pathIndex)))
                    {
                    SongDM songInDB = songDb.getSongById(songId);
                    // Built from the MediaStore id, so the same Uri is used for the metadata read
                    // and stored with the song.
                    Uri trackUri= ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
                    if (songInDB == null)
                    {
                        try {
                            String name = cursor.getString(titleIndex);
                            String album = cursor.getString(albumNameIndex);
                            String artist = cursor.getString(artistIndex);
                            String dateAdded = cursor.getString(dateAddedIndex);
                            String albumId = cursor.getString(albumIdIndex);
                            String cover_path = "";
                            // Looks up the album art path for this track's album id. cover_path
                            // stays empty when there is no row or the art path is null or empty.
                            Cursor albumCursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.AlbumColumns.ALBUM_ART}, MediaStore.Audio.Albums._ID + "=?", new String[]{albumId}, null);
                            if (albumCursor != null) {
                                if (albumCursor.moveToFirst()) {
                                    String path = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART));
                                    if (path != null && !path.isEmpty()) {
                                        cover_path = "file://" + path;
                                    }
                                }
                                albumCursor.close();
                                albumCursor = null;
                            }

                            // Reading the genre opens the track itself. If that throws, the catch
                            // skips the song without inserting it, and the loop goes on.
                            metadataRetriever.setDataSource(activity, trackUri);

                            String genre = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
                            // Tracks with an empty title are neither stored nor listed.
                            if (AppUtils.isNotEmpty(name)) {

                                SongDM songDM = new SongDM();
                                songDM.setId(songId);
                                songDM.setName(name);
                                songDM.setAlbum(album);
                                songDM.setArtist(artist);
                                songDM.setDate_added(dateAdded);
                                songDM.setGenre(genre);
                                songDM.setCoverPath(cover_path);
                                // New songs start with these three flags set to the string
                                // "false", not to booleans.
                                songDM.setIsHidden("false");
                                songDM.setIsUploaded("false");
                                songDM.setIs_removed("false");
                                songDM.setTrackuri(trackUri.toString());
                                songDb.insertSong(songDM);
                                songs.add(songDM);
                                newSongs.add(songDM);
                            }
                        } catch (Exception e) {
                            Log.d("ASYNC_RAN", "GetSongsAsync skipped song " + songId, e);
                        }
                    }
                    else
                    {
                        // On the first scan after an update, the stored Uri is replaced with one
                        // rebuilt from the same id.
                        if(appUpdated)
                        {
                            songDb.updateTrackUri(trackUri.toString(),songId);
                        }
                        // Marks the existing row as part of this session before listing it.
                        songDb.assignCurrentSession(songId);
                        songs.add(songInDB);
                    }
                    }
                    }


                    // Integer percentage of rows visited, counting skipped rows too. For example,
                    // the 3rd of 12 rows gives 3*100/12 = 25.
                    int percentage = progress*100 / totalTracks;
                    updateProgress(percentage);

                } while (cursor.moveToNext());
                cursor.close();
                cursor = null;
                // Cleared only when the cursor had at least one row. With no rows the flag stays
                // set for the next run.
                if(appUpdated)
                {
                    AppPreferences.getInstance().setAppUpdated(false);
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        }

        try {
            // Released after the scan whether or not any track was read.
            metadataRetriever.release();
        } catch (IOException e) {
            Log.d("ASYNC_RAN", "GetSongsAsync retriever not released", e);
        }

        DownloadBufferDao bufferDao=DownloadBufferDao.getInstance();
        // Second pass over the download buffer: entries LocalSongDb does not know yet are
        // inserted, and known ones are listed.
        if(bufferDao!=null&&songDb!=null)
        {
            ArrayList<DownloadSongDM> downloadSongDMS=bufferDao.getAllSongs();
            for(DownloadSongDM downloadSongDM:downloadSongDMS)
            {
                SongDM songDM=songDb.getSongById(downloadSongDM.getId());
                if(songDM==null)
                {
                    Uri uri=Uri.parse(downloadSongDM.getTrackuri());
                    File file=new File(uri.getPath());
                    // A buffered song is added only when the file's current size equals the
                    // recorded length. File.length gives 0 for a missing file, which then matches
                    // only a recorded length of 0.
                    if(downloadSongDM.getLength()==(file.length()))
                    {
                        SongDM bufferedSong=new SongDM();
                        bufferedSong.setId(downloadSongDM.getId());
                        bufferedSong.setName(downloadSongDM.getName());
                        bufferedSong.setAlbum(downloadSongDM.getAlbum());
                        bufferedSong.setArtist(downloadSongDM.getArtist());
                        bufferedSong.setDate_added(downloadSongDM.getDate_added());
                        bufferedSong.setGenre(downloadSongDM.getGenre());
                        bufferedSong.setCoverPath(downloadSongDM.getCoverPath());
                        bufferedSong.setIsHidden("false");
                        bufferedSong.setIsUploaded("false");
                        bufferedSong.setIs_removed("false");
                        bufferedSong.setTrackuri(uri.toString());
                        songDb.insertSong(bufferedSong);
                        songs.add(bufferedSong);
                        newSongs.add(bufferedSong);
                    }
                }
                else
                {
                    // Already known buffered songs are marked for the session and listed, but they
                    // are not added to newSongs.
                    songDb.assignCurrentSession(downloadSongDM.getId());
                    songs.add(songDM);
                }

            }
        }

        return null;
    }

    /**
     * Called from the scan loop. It does nothing after the first completed scan, because no dialog
     * is built then.
     */
    protected void updateProgress(int percentage) {
        if (!initialized && progressDialog != null) {
            progressDialog.setProgress(percentage);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (!initialized) {
            // Set only here, after a run reaches onPostExecute. A cancelled run skips this method,
            // so the dialog shows again next time.
            AppPreferences.getInstance().setSongReadings(true);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
       Log.d("SYNC_ERROR","total size "+songs.size());
        // The activity gets both lists on the UI thread.
        activity.onSongsLoaded(songs,newSongs);
        Log.d("ASYNC_RAN","GetSongsAsync opost");
    }

    private boolean isWhatsAppPath(String path)
    {
        // A plain, case-sensitive substring test on the full path. A null path counts as no match,
        // so that track is kept.
        return path!=null&&path.contains("WhatsApp");
    }
}
