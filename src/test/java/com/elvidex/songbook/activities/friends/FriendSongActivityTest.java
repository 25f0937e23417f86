/*
 * Checks the friend profile screen against a fake server seeded through host.server. For a
 * followed account it checks the counts, the follow button, the last-played line, the song list
 * and the posts. For a private account it checks how the profile changes as the viewer requests to
 * follow, is accepted and is then blocked. All server state is set before the app signs in or the
 * screen opens. After each server-side change the test reopens the screen rather than expecting it
 * to update in place.
 */
package com.elvidex.songbook.activities.friends;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.FriendsHostTest;
import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.data_models.retrofit.friends.GetSongListDM;
import com.elvidex.songbook.interfaces.retrofit.friends.AcceptRequest;
import com.elvidex.songbook.interfaces.retrofit.friends.GetSongList;
import com.swinguff.android.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import songbook.server.Accounts;
import songbook.server.Songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FriendSongActivityTest extends FriendsHostTest {

    /**
     * Opens the profile straight from an intent keyed by the contact number, bypassing the friends
     * list, and returns the activity once it is on top.
     */
    private FriendSongActivity openProfile(String contact) {
        host.open(new Intent(host.app, FriendSongActivity.class).putExtra("number", contact));
        return reach(FriendSongActivity.class);
    }

    @Test
    public void profileShowsCardSongsAndActivities() {
        Accounts.Account me = account("12301", "Ann Prof");
        Accounts.Account bob = account("12302", "Bob Prof");
        Accounts.Account cy = account("12303", "Cy Prof");
        // Each count ends at exactly one: the viewer follows the owner (one follower), the owner
        // follows a third account (one following), that account likes Alpha (one like) and the
        // owner posts once.
        host.server.relations.follow(me, bob);
        host.server.relations.follow(bob, cy);
        bob.user_status = "Alpha - Band";
        Songs.Song alpha = host.server.songs.add(bob, "Alpha", "Band", "First", "Rock");
        host.server.songs.add(bob, "Beta", "Band", "First", "Rock");
        host.server.social.likeSong(cy, alpha);
        host.server.social.addPost(bob, alpha, "Listen");
        MainActivity main = showFriendsTab("12301", "Ann Prof");
        row((RecyclerView) main.findViewById(R.id.frf_root_ns).findViewById(R.id.fslml_recycler_view),
                R.id.fa_friend_name, "Bob Prof").performClick();
        FriendSongActivity profile = reach(FriendSongActivity.class);
        untilText(R.id.afs_friend_name, "Bob Prof");
        // The counts are rendered with a trailing space, so the expected text is "1 " and not "1".
        assertEquals("1 ", text(profile.getWindow().getDecorView(), R.id.afs_friend_total_likes));
        assertEquals("1 ", text(profile.getWindow().getDecorView(), R.id.afs_friend_total_posts));
        assertEquals("1 ", text(profile.getWindow().getDecorView(), R.id.afs_friend_total_followers));
        assertEquals("1 ", text(profile.getWindow().getDecorView(), R.id.afs_friend_total_following));
        assertEquals("Following", text(profile.getWindow().getDecorView(), R.id.afs_fs_button));
        // The last-played line shows the user_status set on the server account, word for word.
        assertEquals("Alpha - Band", text(profile.getWindow().getDecorView(), R.id.afs_last_played));
        RecyclerView songs = (RecyclerView) profile.findViewById(R.id.afs_old_songs_rv);
        // Alpha carries the one like; Beta is only checked to be listed.
        assertEquals("1 likes", text(row(songs, R.id.afs_song_name, "Alpha"), R.id.afs_total_likes));
        row(songs, R.id.afs_song_name, "Beta");
        final RecyclerView posts = (RecyclerView) profile.findViewById(R.id.anf_recycler_view);
        // Posts arrive after the profile's own data, so the test waits until the adapter holds the
        // one post.
        until("the post", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return posts.getAdapter().getItemCount() == 1;
            }
        });
    }

    @Test
    public void privateAccountShowsItsSongsOnlyToFollowers() throws Exception {
        Accounts.Account me = account("12311", "Ann Priv");
        Accounts.Account cy = privateAccount("12312", "Cy Priv");
        host.server.songs.add(cy, "Secret", "Band", "Hidden", "Jazz");
        signInToMain(me);
        FriendSongActivity profile = openProfile("12312");
        // For someone who does not follow, the last-played line shows the private notice, the
        // private banner is visible and the songs and posts area is gone.
        untilText(R.id.afs_last_played, "This account is private");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.afs_private).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.afs_song_post).getVisibility());
        // The API is called directly with the viewer's token, to show that the server itself
        // withholds the songs: an empty list and have_full_access as the string "false".
        GetSongListDM hidden = ApiClient.createService(GetSongList.class, me.token()).get("12312").execute().body();
        assertEquals(0, hidden.getSong_list().size());
        assertEquals("false", hidden.getHave_full_access());

        host.click("afs_fs_button");
        confirm("Follow");
        untilToast("Request sent");
        untilText(R.id.afs_fs_button, "Requested");

        // The private account accepts through the API with its own token, and the assertion after
        // it checks the notice the viewer then holds.
        ApiClient.createService(AcceptRequest.class, cy.token()).accept("12311").execute();
        assertEquals("R FRRA from 12312", latestNotice(me));
        // The profile is closed and opened again so that it reads the new relation; the button
        // then reads Following and the songs become visible.
        host.back();
        profile = openProfile("12312");
        untilText(R.id.afs_fs_button, "Following");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.afs_song_post).getVisibility());
        row((RecyclerView) profile.findViewById(R.id.afs_old_songs_rv), R.id.afs_song_name, "Secret");
        assertTrue(host.server.relations.follows(me, cy));

        // once Cy blocks me, her profile shows nothing and offers no action
        host.server.relations.block(cy, me);
        host.back();
        profile = openProfile("12312");
        // Nothing is awaited here, so settle lets pending work finish before the empty name and
        // the disabled button are checked.
        host.settle();
        assertEquals("", text(profile.getWindow().getDecorView(), R.id.afs_friend_name));
        assertFalse(profile.findViewById(R.id.afs_fs_button).isEnabled());
    }
}
