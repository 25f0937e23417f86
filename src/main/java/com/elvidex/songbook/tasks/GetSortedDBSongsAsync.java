/*
 * Loads the current songs from the local song database in the background, sorts them by the field
 * and direction stored in app preferences, and passes them to a SortedSongsCallback on the UI
 * thread. selectComparator maps the stored preference pair onto one of six shared comparators, and
 * loadSortedSongs applies it with Collections.sort.
 */
package com.elvidex.songbook.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalSongDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GetSortedDBSongsAsync extends AsyncTask<Void, Void, Void>
{

    LocalSongDb database;
    ArrayList<SongDM> songs;
    Context context;
    private SortedSongsCallback callback;

    public interface SortedSongsCallback
    {
        void onSongsLoaded(ArrayList<SongDM> songs);
    }

    public GetSortedDBSongsAsync(Context context, SortedSongsCallback callback)
    {
        this.context = context;
        this.callback = callback;
    }

    protected void reportProgress(Void... progress)
    {

    }

    // Sorting Comparators

    public static final Comparator<SongDM> byNameAsc = new Comparator<SongDM>()
    {
        @Override
        public int compare(SongDM s1, SongDM s2)
        {
            // String.compareTo orders by UTF-16 code units, so uppercase names sort before
            // lowercase ones; for example, Zebra comes before apple.
            return s1.getName().compareTo(s2.getName());
        }
    };

    public static final Comparator<SongDM> byNameDesc = new Comparator<SongDM>()
    {
        @Override
        public int compare(SongDM s1, SongDM s2)
        {
            // Same key as byNameAsc with the arguments swapped, which gives reverse order.
            return s2.getName().compareTo(s1.getName());
        }
    };

    public static final Comparator<SongDM> byDateAddedAsc = new Comparator<SongDM>()
    {
        @Override
        public int compare(SongDM s1, SongDM s2)
        {
            // Relies on the date_added value's own compareTo. Equal dates return 0 and keep their
            // database order under the stable Collections.sort.
            return s1.getDate_added().compareTo(s2.getDate_added());
        }
    };

    public static final Comparator<SongDM> byDateAddedDesc = new Comparator<SongDM>()
    {
        @Override
        public int compare(SongDM s1, SongDM s2)
        {
            return s2.getDate_added().compareTo(s1.getDate_added());
        }
    };

    public static final Comparator<SongDM> byCounterAsc = new Comparator<SongDM>()
    {
        @Override
        public int compare(SongDM s1, SongDM s2)
        {
            // Uses an explicit three-way comparison instead of subtraction, so large counters
            // cannot overflow into a wrong sign.
            return s1.getCounter() < s2.getCounter() ? -1
                    : s1.getCounter() == s2.getCounter() ? 0 : 1;
        }
    };

    public static final Comparator<SongDM> byCounterDesc = new Comparator<SongDM>()
    {
        @Override
        public int compare(SongDM s1, SongDM s2)
        {
            // Arguments are swapped relative to byCounterAsc, so higher counters come first, for
            // example 9, 4, 1.
            return s2.getCounter() < s1.getCounter() ? -1
                    : s2.getCounter() == s1.getCounter() ? 0 : 1;
        }
    };

    /**
     * Expects getSongSortPrefs to return at least two entries.
     */
    private Comparator<SongDM> selectComparator()
    {
        // sort preference holds the field and the order ("ASC" or other)
        String[] sortPrefs = AppPreferences.getInstance().getSongSortPrefs();
        String sortField = sortPrefs[0];
        String sortOrder = sortPrefs[1];

        // Stays 0 for any field other than the three handled, which falls back to ascending name
        // order.
        int comparatorType = 0;
        switch (sortField)
        {
            case "name":
                // Only the exact text ASC selects ascending, so asc or DESC picks the descending
                // variant. For example, the pair counter and DESC gives 5, which is byCounterDesc.
                comparatorType = sortOrder.equals("ASC") ? 0 : 1;
                break;
            case "date_added":
                comparatorType = sortOrder.equals("ASC") ? 2 : 3;
                break;
            case "counter":
                comparatorType = sortOrder.equals("ASC") ? 4 : 5;
                break;
        }

        // Indexes 0 to 5 map one-to-one onto the comparators declared above.
        switch (comparatorType)
        {
            case 0: return byNameAsc;
            case 1: return byNameDesc;
            case 2: return byDateAddedAsc;
            case 3: return byDateAddedDesc;
            case 4: return byCounterAsc;
            case 5: return byCounterDesc;
            default: return byNameAsc;
        }
    }

    protected Void loadSortedSongs(Void... progress)
    {
        songs = database.getCurrentSongs();
        // Sorting is skipped for a null or empty list, and a null list from the database reaches
        // the callback as null.
        if (songs != null && songs.size() > 0)
        {
            // Collections.sort is stable, so songs that compare equal keep the order
            // getCurrentSongs returned.
            Collections.sort(songs, selectComparator());
        }
        Log.d("ASYNC_RAN", "GetDBSongsAsync dib");
        return null;
    }

    protected void deliverSongs(Void result)
    {
        if (callback != null)
        {
            callback.onSongsLoaded(songs);
        }
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        return loadSortedSongs(voids);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        deliverSongs(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        songs = new ArrayList<>();
        database = LocalSongDb.getInstance();
        Log.d("ASYNC_RAN", "GetDBSongsAsync opre");
    }

    @Override
    protected void onProgressUpdate(Void... progress)
    {
        reportProgress(progress);
    }
}
