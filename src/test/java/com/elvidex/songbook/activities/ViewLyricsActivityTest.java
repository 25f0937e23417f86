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
        songMenu("Blue Moon", "Lyrics");
        reach(ViewLyricsActivity.class);
        final WebView page = (WebView) host.view("webView");
        until("the lyrics page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "http://search.azlyrics.com/search.php?q=Blue Moon Ann".equals(shadowOf(page).getLastLoadedUrl());
            }
        });
    }
}
