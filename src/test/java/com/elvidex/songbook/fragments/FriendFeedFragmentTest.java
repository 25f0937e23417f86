/*
 * Covers the friend feed on a profile: deleting one's own post through its options menu, setting a
 * friend on a fragment that was never attached, and clearing the feed adapter. openMyPost seeds a
 * post of the user's on the server. It then signs in, opens the profile and waits for that post in
 * the posts tab, which two tests share.
 */
package com.elvidex.songbook.fragments;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.elvidex.songbook.SocialHostTest;
import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.elvidex.songbook.adapters.NewsFeedAdapter;
import com.elvidex.songbook.data_models.local.friends.FriendDM;

import org.junit.Test;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FriendFeedFragmentTest extends SocialHostTest {

    @Test
    public void deleteMyOwnPostFromMyProfile() {
        prepare("13501");
        openMyPost();
        host.click("fa_options_tv");
        menu("Delete");
        confirm();
        assertEquals(0, host.server.social.postsOf(me).size());
        assertFalse(host.describe().contains("my own post"));
    }

    @Test
    public void aFriendSetBeforeTheViewExistsWhosePostsAreRefusedLeavesTheAppRunning() {
        prepare("13502");
        Accounts.Account shy = account("135028", "Shy Lee");
        // Account type 1 has the server refuse this user's posts; the fragment is never attached,
        // so setFriend runs before any view exists and only the app staying on MainActivity is
        // checked.
        shy.account_type = 1;
        signInToMain(me);
        FriendDM friend = new FriendDM();
        friend.setContact(shy.contact());
        FriendFeedFragment.newInstance().setFriend(friend);
        host.settle();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void clearingTheFeedEmptiesItsList() {
        prepare("13503");
        openMyPost();
        ((NewsFeedAdapter) ((RecyclerView) host.view("anf_recycler_view")).getAdapter()).clearFeed();
        // The adapter was cleared directly, with no server call, and after settle the post must no
        // longer be among the shown views.
        host.settle();
        assertFalse(host.describe().contains("my own post"));
    }

    /** A post of mine, shown in the posts tab of my profile. */
    private void openMyPost() {
        host.server.social.addPost(me, host.server.songs.add(me, "Sun", "Ann", "Dry", "Pop"), "my own post");
        signInToMain(me);
        mainMenu("profile");
        reach(FriendSongActivity.class);
        ((TabLayout) host.view("ma_tabs")).getTabAt(1).select();
        untilShown("my own post");
    }
}
