/*
 * Drives a song from the local search, through the video site's search and watch pages, to the
 * converter page, and checks that the converter's download ends up in the local library. The
 * search text has to reach the video search URL, and the watch page's URL is handed on to the
 * converter. The WebView's download listener is invoked by hand, because no page actually offers a
 * file here. The buffered download's id is the key that later finds the song in the library, so
 * the file is written at the download manager's destination before the library is refreshed.
 */
package com.elvidex.songbook.activities;

import android.app.DownloadManager;
import android.content.Context;
import android.webkit.WebView;

import com.elvidex.songbook.HostTest;
import com.elvidex.songbook.data_models.local.musik.DownloadSongDM;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.DownloadBufferDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class YoutubeToAudioActivityTest extends HostTest {

    @Test
    public void aWatchPageGoesToTheConverterWhoseDownloadJoinsTheLibrary() throws Exception {
        signInToMain("11901", "Ned");
        host.click("action_search");
        reach(SearchLocalActivity.class);
        search("Blue Moon");
        host.click("search_yb_cont");
        reach(YoutubeActivity.class);
        final WebView youtube = (WebView) host.view("webView");
        until("the search page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The video page loads asynchronously, so the test waits for the search URL built
                // from the typed text, with its space left unencoded, before loading a watch page
                // over it.
                return "https://www.youtube.com/results?search_query=Blue Moon".equals(shadowOf(youtube).getLastLoadedUrl());
            }
        });
        // the user opens a result on the page
        youtube.loadUrl("https://www.youtube.com/watch?v=b1ue");
        // Tapping this opens the converter with the watch page loaded just before; the next
        // assertion checks that the watch URL is passed on unchanged as the video_url parameter.
        host.click("get_mp3_iv");
        reach(YoutubeToAudioActivity.class);
        WebView converter = (WebView) host.view("webView");
        assertEquals("http://www.tomp3youtube.com/?lang=en&video_url=https://www.youtube.com/watch?v=b1ue",
                shadowOf(converter).getLastLoadedUrl());
        // the converter page offers the file
        shadowOf(converter).getDownloadListener().onDownloadStart("http://www.tomp3youtube.com/get/b1ue.mp3", "WebView",
                "attachment; filename=\"Blue_Moon.mp3\"", "audio/mpeg", 2048);
        // The toast and the single queued request show that the listener handed the file to the
        // download manager.
        assertEquals("Downloading Song", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);
        assertEquals(1, shadowDownloads.getRequestCount());
        // the download waits in the download buffer under its download id, while the download manager writes the file
        DownloadSongDM buffered = DownloadBufferDao.getInstance().getAllSongs().get(0);
        // The buffered length is the content length given to the listener, 2048.
        assertEquals(2048, buffered.getLength());
        final long id = buffered.getId();
        // The shadow download manager writes nothing, so the test creates the file itself at the
        // request's destination, with the 2048 bytes reported. The buffer's id must equal the
        // request id for getRequest to find it.
        File file = new File(shadowOf(shadowDownloads.getRequest(id)).getDestination().getPath());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        // Two backs leave the converter and the video page.
        host.back();
        host.back();
        reach(MainActivity.class);
        // Refresh has the library read again; the buffered download becomes a local song under the
        // same id, which is why the wait looks it up by id.
        menu(host.view("fml_options_ib"), "Refresh");
        until("the download in the library", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return local(id) != null;
            }
        });
        SongDM song = local(id);
        // Downloaded songs are filed under the album Download.
        assertEquals("Download", song.getAlbum());
        // listed from the next start on
        reopen();
        row("fslml_recycler_view", song.getName());
    }
}
