/*
 * Tests the song detail editor opened from a song's menu. For an uploaded song, edits and a new
 * cover reach both the local record and the server's copy. For a hidden song, edits stay on the
 * device and the title may not be emptied.
 */
package com.elvidex.songbook.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.elvidex.songbook.HostTest;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import songbook.server.Songs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EditSongDetailTest extends HostTest {

    /**
     * Sets the text of the eda_field inside the named card; the title and artist cards both use
     * that inner id.
     */
    private void fill(String card, String text) {
        ((EditText) host.view(card).findViewById(id("eda_field"))).setText(text);
    }

    @Test
    public void editedTitleAndCoverGoToTheServerCopyAndTheList() throws Exception {
        final long moon = host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 1000);
        signInToMain("11401", "Hal");
        // The upload comes before the edit, so the song has a server id whose copy the edit must
        // update.
        uploaded(moon);
        reopen();
        songMenu("Blue Moon", "Edit");
        reach(EditSongDetail.class);
        fill("title_container", "Blue Moon (Live)");
        host.click("photo_edit");
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cover.png");
        // mkdirs makes sure the public pictures directory exists before a 100×100 PNG is written
        // there as the gallery's pick.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the gallery hands the picked picture back
        shadowOf(host.top()).receiveResult(host.outside.get(host.outside.size() - 1), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The cover is prepared after the result arrives, so done is clicked only once coverPath
        // is set; otherwise the save could run without a cover.
        until("the scaled cover", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((EditSongDetail) host.top()).coverPath != null;
            }
        });
        host.click("done_tv");
        reach(MainActivity.class);
        Songs.Song copy = host.server.songs.byId(local(moon).getServer_id());
        assertEquals("Blue Moon (Live)", copy.title());
        assertEquals("Blue Moon (Live)", local(moon).getName());
        assertArrayEquals(Files.readAllBytes(new File(local(moon).getCoverPath().substring(7)).toPath()),
                host.server.picture(copy.coverArt()));
        // row looks up the renamed song in the library list.
        row("fslml_recycler_view", "Blue Moon (Live)");
    }

    @Test
    public void aHiddenSongIsEditedOnlyOnTheDevice() {
        final long sun = host.addSong("Red Sun", "Bob", "Suns", "Rock", 1000);
        // The song is hidden right after sign-in, and the empty server id and empty server list
        // below confirm it was never uploaded.
        signInToHideList("11402", "Ida");
        tap(row("ahs_recycler_view", "Red Sun"), "csl_cb");
        host.click("ahs_hidesongs_btn");
        reach(MainActivity.class);
        songMenu("Red Sun", "Edit");
        reach(EditSongDetail.class);
        fill("title_container", "");
        host.click("done_tv");
        // An emptied title gets an error on its field, and the editor stays open for the next try.
        assertEquals("Title can not be empty", ((EditText) host.view("title_container").findViewById(id("eda_field"))).getError());
        fill("title_container", "Red Sun");
        fill("artist_container", "Bo");
        host.click("done_tv");
        reach(MainActivity.class);
        assertEquals("Bo", local(sun).getArtist());
        assertEquals("", local(sun).getServer_id());
        assertEquals(0, host.server.songs.of(host.server.accounts.byContact("11402")).size());
        row("fslml_recycler_view", "Bo");
    }
}
