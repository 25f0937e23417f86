/*
 * Covers the two ways of posting a song. One starts from the feed's add-post screen, where a song
 * is picked from a list; the other uses the player's Post button and its caption dialog. Both
 * paths are checked against the server's posts for the user and the latest toast.
 */
package com.elvidex.songbook.activities;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.elvidex.songbook.SocialHostTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class CreatePostActivityTest extends SocialHostTest {

    @Test
    public void postAPickedSongWithACaption() {
        prepare("13601");
        host.addSong("Sunny Day", "Ann Band", "Days", "Pop", 180000);
        toFeed();
        host.click("fnf_add_post");
        reach(CreatePostActivity.class);
        host.click("acp_song_container");
        reach(PostSongsActivity.class);
        untilShown("Sunny Day");
        // Touching the first row picks that song and returns to the post form.
        touch(((RecyclerView) host.view("aps_recycler_view")).getChildAt(0));
        reach(CreatePostActivity.class);
        type("acp_caption", "my morning song");
        host.click("acp_post");
        assertEquals(1, host.server.social.postsOf(me).size());
        untilShown("my morning song");
        assertEquals("Song posted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePlayersPostNeedsACaption() {
        prepare("13602");
        host.addSong("Sunny Day", "Ann Band", "Days", "Pop", 180000);
        signInToMain(me);
        // The test waits for the song's upload before reopening the app, so the player has a
        // server copy to post.
        until("the song's server copy", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.server.songs.of(me).size() == 1;
            }
        });
        reopen();
        // An empty caption is refused with the server's message and nothing is stored; the same
        // flow then succeeds with text.
        postFromPlayer("");
        assertEquals("post_text is required", ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.server.social.postsOf(me).size());
        postFromPlayer("on repeat today");
        assertEquals("Song posted", ShadowToast.getTextOfLatestToast());
        assertEquals("on repeat today", host.server.social.postsOf(me).get(0).text());
    }

    /** The player's Post button, its caption dialog and its Post answer. */
    private void postFromPlayer(String caption) {
        host.click("post_sult");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds a FrameLayout whose first child is the caption field, and
        // this lookup depends on that nesting.
        FrameLayout custom = (FrameLayout) dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) ((FrameLayout) custom.getChildAt(0)).getChildAt(0)).setText(caption);
        confirm();
    }
}
