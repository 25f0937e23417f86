/*
 * Checks the user list screen that a profile opens for followers, following and a song's likers,
 * built from relations seeded on the fake server. Lists open when a container on the profile is
 * tapped, and back returns to the profile, so the profile must be on top before each openList. A
 * second test feeds the followers and following callbacks a 204 reply directly. A third test
 * covers unnamed and blocked likers, and rows that only appear after scrolling.
 */
package com.elvidex.songbook.activities.friends;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvidex.songbook.FriendsHostTest;
import com.elvidex.songbook.data_models.retrofit.friends.GetFollowersDM;
import com.elvidex.songbook.data_models.retrofit.friends.GetFollowingDM;
import com.elvidex.songbook.network.callbacks.FollowersCallback;
import com.elvidex.songbook.network.callbacks.FollowingCallback;
import com.swinguff.android.R;

import org.junit.Test;

import retrofit2.Response;

import songbook.server.Accounts;
import songbook.server.Songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserListActivityTest extends FriendsHostTest {

    /**
     * Taps the given container on the profile on top and returns the recycler of the list screen
     * it opens.
     */
    private RecyclerView openList(String container) {
        host.click(container);
        return (RecyclerView) reach(UserListActivity.class).findViewById(R.id.aul_recycler_view);
    }

    @Test
    public void followersFollowingAndLikersOfAProfile() {
        Accounts.Account me = account("12401", "Ann List");
        Accounts.Account bob = account("12402", "Bob List");
        Accounts.Account cy = account("12403", "Cy List");
        Accounts.Account dy = account("12404", "Dy List");
        // The owner gets three followers and follows only dy; the viewer then blocks dy, so the
        // followers list shows two and the following list none.
        host.server.relations.follow(me, bob);
        host.server.relations.follow(cy, bob);
        host.server.relations.follow(dy, bob);
        host.server.relations.follow(bob, dy);
        host.server.relations.block(me, dy);
        Songs.Song song = host.server.songs.add(bob, "Gamma", "Band", "Third", "Pop");
        host.server.social.likeSong(cy, song);
        signInToMain(me);
        host.open(new Intent(host.app, FriendSongActivity.class).putExtra("number", "12402"));

        // followers: myself and Cy; Dy, whom I blocked, is left out
        RecyclerView followers = openList("followers_count_container");
        // The viewer's own row offers Edit profile instead of a follow action.
        assertEquals("Edit profile", text(row(followers, R.id.fla_friend_name, "Ann List"), R.id.fla_select));
        row(followers, R.id.fla_friend_name, "Cy List").findViewById(R.id.fla_select).performClick();
        confirm("Follow");
        untilToast("Started following");
        assertEquals("Following", text(row(followers, R.id.fla_friend_name, "Cy List"), R.id.fla_select));
        assertTrue(host.server.relations.follows(me, cy));
        // find gives null for a name not in the list, which shows that the blocked follower was
        // left out.
        assertNull(find(followers, R.id.fla_friend_name, "Dy List"));
        // The list screen sets a result intent with the count it showed: two, after the blocked
        // follower is dropped.
        assertEquals(2, shadowOf(host.top()).getResultIntent().getIntExtra("size", -1));
        host.back();

        RecyclerView following = openList("following_count_container");
        // The only account followed is the blocked one, so after settling the list has no
        // children.
        host.settle();
        assertEquals(0, following.getChildCount());
        host.back();

        // Tapping a song's like count opens the same list screen for that song's likers; the
        // viewer followed this liker above, so the row reads Following.
        row((RecyclerView) host.top().findViewById(R.id.afs_old_songs_rv), R.id.afs_song_name, "Gamma")
                .findViewById(R.id.afs_total_likes).performClick();
        RecyclerView likers = (RecyclerView) reach(UserListActivity.class).findViewById(R.id.aul_recycler_view);
        assertEquals("Following", text(row(likers, R.id.fla_friend_name, "Cy List"), R.id.fla_select));
    }

    @Test
    public void followersOrFollowingAnsweredWithNoContentShowNoUsers() {
        Accounts.Account me = account("12411", "Ann None");
        host.server.relations.follow(account("12412", "Bob None"), me);
        signInToMain(me);
        UserListActivity list = (UserListActivity) host.open(new Intent(host.app, UserListActivity.class)
                .putExtra("src", "FOLLOWERS").putExtra("number", "12411"));
        row((RecyclerView) list.findViewById(R.id.aul_recycler_view), R.id.fla_friend_name, "Bob None");
        // The callbacks are called by hand with a 204 reply and a null body; each must replace the
        // list, which showed one follower, with the empty message.
        new FollowersCallback(list).onResponse(null, Response.<GetFollowersDM>success(204, null));
        untilShown("No users found.");
        new FollowingCallback(list).onResponse(null, Response.<GetFollowingDM>success(204, null));
        untilShown("No users found.");
    }

    @Test
    public void likersWithoutANameOrBlockedAreListedAndRowsScrolledInShowTheirButton() {
        Accounts.Account me = account("12421", "Ann Scroll");
        Accounts.Account bob = account("12422", "Bob Scroll");
        Songs.Song song = host.server.songs.add(bob, "Delta", "Band", "Fourth", "Pop");
        Accounts.Account blocked = account("12423", "Aa Blocked");
        host.server.social.likeSong(blocked, song);
        host.server.relations.block(me, blocked);
        // A liker created with a null name must still get a row.
        host.server.social.likeSong(account("12424", null), song);
        // Twenty more likers, with ids from 124510 to 124529, make the list longer than the
        // screen, so the last ones only appear after scrolling.
        for (int i = 10; i < 30; i++) host.server.social.likeSong(account("1245" + i, "Liker " + i), song);
        signInToMain(me);
        host.open(new Intent(host.app, FriendSongActivity.class).putExtra("number", "12422"));
        row((RecyclerView) host.top().findViewById(R.id.afs_old_songs_rv), R.id.afs_song_name, "Delta")
                .findViewById(R.id.afs_total_likes).performClick();
        RecyclerView likers = (RecyclerView) reach(UserListActivity.class).findViewById(R.id.aul_recycler_view);
        // A blocked liker is listed, but its action button is hidden.
        assertEquals(View.GONE, row(likers, R.id.fla_friend_name, "Aa Blocked").findViewById(R.id.fla_select).getVisibility());
        // Twenty scrolls of 100 pixels reach the end. Every row then in view must show its button,
        // so the blocked row's hidden button must not carry over to recycled rows.
        for (int i = 0; i < 20; i++) likers.scrollBy(0, 100);
        row(likers, R.id.fla_friend_name, "Liker 29");
        for (int i = 0; i < likers.getChildCount(); i++) {
            assertEquals(View.VISIBLE, likers.getChildAt(i).findViewById(R.id.fla_select).getVisibility());
        }
    }
}
