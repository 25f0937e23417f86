/*
 * Resolves a display name for a content Uri whose last path segment is a numeric song id. It looks
 * that id up in DownloadBufferDao and hands the name, or null, to the listener.
 */
package com.elvidex.songbook.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.elvidex.songbook.data_models.local.musik.DownloadSongDM;
import com.elvidex.songbook.database.DownloadBufferDao;

public class GetSongNameAsync extends AsyncTask<Void,Void,String>
{
  Uri uri;
  SongNameListener listener;
  Context context;

    public GetSongNameAsync(Uri uri, Context context,SongNameListener listener) {
        this.uri = uri;
        this.listener = listener;
        this.context=context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        String songName=null;
        try {
            // A missing or non-numeric last segment throws here, and the catch below turns that
            // into a null name.
            long songId = Long.parseLong(uri.getLastPathSegment());
            DownloadBufferDao downloadDao = DownloadBufferDao.getInstance();
            if (downloadDao != null) {
                DownloadSongDM downloadSongDM = downloadDao.getSongById(songId);
                if (downloadSongDM != null) {
                    return downloadSongDM.getName();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including a lookup error, is only logged.
            Log.d("URI_DIG","exception "+e.getMessage());
        }

        return songName;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(String name) {
           // Receives null when the id is not in the download buffer or could not be parsed.
           if(listener!=null)listener.onSongName(name);
    }

    public interface SongNameListener
    {
        public void onSongName(String name);
    }

}
