/*
 * Opens a post and a song from the notification list and likes each one, checking the server's
 * counts and the counts on screen. It also feeds a loaded post with a null contact straight into
 * the post screen and checks that its comments still open with the post id.
 */
package com.elvidex.songbook.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elvidex.songbook.SocialHostTest;
import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;
import com.swinguff.android.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import songbook.server.Social;
import songbook.server.Songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViewSinglePostActivityTest extends SocialHostTest {

    /** Taps a row of the notification list (newest first). */
    private void openNotification(final int position) {
        final RecyclerView list = (RecyclerView) host.view("anf_recycler_view");
        until("the notifications", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two notifications are expected: the comment on the post and the like on the
                // song.
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // Taps the row once the list is filled, and settle runs the screen it starts.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.settle();
    }

    @Test
    public void openAPostAndASongFromNotificationsAndLikeThem() {
        prepare("13701");
        host.addSong("Sunny Day", "Ann Band", "Days", "Pop", 180000);
        MainActivity main = signInToMain(me);
        until("my song on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.server.songs.of(me).size() == 1;
            }
        });
        Songs.Song mine = host.server.songs.of(me).get(0);
        // The other account comments first and then likes, so the like is newer and sits at
        // position 0.
        Social.Post post = host.server.social.addPost(me, mine, "my own post");
        host.server.social.commentPost(bob, post, "Love it");
        host.server.social.likeSong(bob, mine);
        shadowOf(main).clickMenuItem(R.id.notification);
        reach(NotificationActivity.class);

        // Position 1, the older comment, opens the post.
        openNotification(1);
        reach(ViewSinglePostActivity.class);
        untilShown("my own post");
        assertTrue(host.describe().contains("1 comments"));
        host.click("asf_heart");
        // The post had no likes, so one tap makes it 1 on the server and on screen.
        assertEquals(1, post.likes());
        assertTrue(host.describe().contains("1 likes"));
        host.back();

        openNotification(0);
        reach(ViewSingleSongActivity.class);
        untilShown("Sunny Day");
        assertTrue(host.describe().contains("1 likes"));
        host.click("asf_heart");
        // The song already had the other account's like, so this tap makes 2.
        assertEquals(2, host.server.social.likes(mine.id()));
        assertTrue(host.describe().contains("2 likes"));
    }

    @Test
    public void theCommentsOfAPostWithoutAContactOpen() {
        prepare("13702");
        signInToMain(me);
        Social.Post post = host.server.social.addPost(bob, bobSong, "whose post");
        // The screen is opened with no extras, and the loaded post is delivered by hand.
        ViewSinglePostActivity screen = (ViewSinglePostActivity) host.open(new Intent(host.app, ViewSinglePostActivity.class));
        NewsFeedDM loaded = new NewsFeedDM();   // the post as loaded, with "contact": null
        loaded.setPost_id(post.id());
        loaded.setPost_text(post.text());
        loaded.setContact(null);
        // Calls the load callback directly with a post whose contact is null and a null second
        // argument.
        screen.onPostLoaded(loaded, null);
        host.click("asf_comment_click");
        // The comments screen receives the post's id even though the post has no contact.
        assertEquals(post.id(), reach(CommentActivity.class).getIntent().getStringExtra("id"));
    }
}
