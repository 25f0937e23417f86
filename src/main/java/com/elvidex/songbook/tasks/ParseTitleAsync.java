/*
 * Cleans up a song title in the background with a chain of regular-expression removals and passes
 * the result to a listener on the UI thread. Each step runs only if the previous one left a
 * non-empty string. The cleaned text replaces the original only when every step leaves something,
 * so a title that empties out falls back to the raw input, and an empty input gives null.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.elvidex.songbook.AppUtils;

public class ParseTitleAsync extends AsyncTask<Void, Void, String> {

    private String title;
    private ParseListener listener;

    public ParseTitleAsync(String title, ParseListener listener) {
        this.title = title;
        this.listener = listener;
    }

    protected void onParsed( String result ) {

        if(listener != null)
            listener.onParsed(result);
    }

    protected String parseTitle(Void... urls) {

        String output = null;
        if(AppUtils.isNotEmpty(title)) {

            output = title;
            // Drops the word "unknown" in any letter case, then any leading run of non-letters;
            // for example "01 - Unknown_Song" becomes "01 - _Song" and then "Song".
            title = title.replaceAll("((?i)unknown)", "");
            title = title.replaceAll("^([^a-zA-Z]+)", "");

            Log.d("PARSE_RESULT", "parse 1 " + title);
            if (AppUtils.isNotEmpty(title)) {
                // Removes bit-rate tags together with the digits before them, such as "320 kbps"
                // or "128kbps".
                title = title.replaceAll("(\\d+\\s*)+((?i)bps|kbps|mbps)", "");

                Log.d("PARSE_RESULT", "parse 2 " + title);
                if (AppUtils.isNotEmpty(title)) {
                    // Removes a web address starting with http://, ftp:// or www.; other dotted
                    // words, such as "feat." or a file extension, stay.
                    title = title.replaceAll("(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)", "");


                    Log.d("PARSE_RESULT", "parse 3 " + title);
                    if (AppUtils.isNotEmpty(title)) {
                        // Empty "()" and then empty "<>" pairs are stripped, including ones
                        // emptied by the removals above. Underscores become spaces only in the
                        // very last step.
                        title = title.replaceAll("(\\(\\s*\\))", "");


                        Log.d("PARSE_RESULT", "parse 4 " + title);
                        if (AppUtils.isNotEmpty(title)) {
                            title = title.replaceAll("(\\<\\s*\\>)", "");

                            if (AppUtils.isNotEmpty(title))
                                output = title.replaceAll("_", " ");
                        }
                    }
                }
            }
        }
        return output;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return this.parseTitle();
    }

    @Override
    protected void onPostExecute(String s) {
        this.onParsed(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        this.onProgress(values);
    }

    public interface ParseListener {

        void onParsed(String result);
    }

    protected void onProgress( Void... progress ) {
    }
}
