/*
 * Opens a song's lyrics from its menu and waits for the web view to load a search URL. The query
 * is the title, a space and the artist, with dotted words such as initials kept exactly as they
 * are.
 */
package com.elvidex.songbook.activities;

import android.webkit.WebView;

import com.elvidex.songbook.HostTest;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

public class ViewLyricsActivityTest extends HostTest {

    @Test
    public void theSongMenuOpensTheLyricsSearchForTitleAndArtist() {
        host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 1000);
        signInToMain("11701", "Lee");
        lyricsSearched("Blue Moon", "Blue Moon Ann");
    }

    @Test
    public void dottedWordsOfATitleStayInTheLyricsSearch() {
        host.addSong("Still D.R.E.", "Dr. Dre", "Chronic", "Rap", 1000);
        signInToMain("11702", "Lee");
        // The dots in both the title and the artist must stay in the query.
        lyricsSearched("Still D.R.E.", "Still D.R.E. Dr. Dre");
    }

    private void lyricsSearched(String song, final String query) {
        songMenu(song, "Lyrics");
        reach(ViewLyricsActivity.class);
        final WebView page = (WebView) host.view("webView");
        until("the lyrics page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The query is joined unencoded, so the spaces and dots appear literally in the
                // expected URL.
                return ("http://search.azlyrics.com/search.php?q=" + query).equals(shadowOf(page).getLastLoadedUrl());
            }
        });
    }
}
