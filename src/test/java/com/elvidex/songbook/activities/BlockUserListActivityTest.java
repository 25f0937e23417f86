/*
 * Blocks another account in two ways and checks the server and the app's friend database
 * afterwards. The first test opens a mutual friend's profile from the Friends tab, blocks the
 * friend through the settings menu, and then unblocks from the list of blocked users. The second
 * test opens the block list and picks a one-way friend through PickFriendsActivity. Both tests
 * start from accounts built directly on the server and go through the real sign-in screens.
 */
package com.elvidex.songbook.activities;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.elvidex.songbook.FriendsHostTest;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.elvidex.songbook.database.FriendDatabase;
import com.swinguff.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import songbook.server.Accounts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BlockUserListActivityTest extends FriendsHostTest {

    /**
     * Opens the block list from the main menu's "block" item and returns its RecyclerView.
     */
    private RecyclerView openBlockList() {
        mainMenu("block");
        return (RecyclerView) reach(BlockUserListActivity.class).findViewById(R.id.abul_recycler_view);
    }

    @Test
    public void blockFromAProfileThenUnblockFromTheList() {
        Accounts.Account me = account("12601", "Ann Block");
        Accounts.Account bob = account("12602", "Bob Block");
        // Each account follows the other, so the test can check that blocking removes both
        // directions.
        host.server.relations.follow(me, bob);
        host.server.relations.follow(bob, me);
        MainActivity main = showFriendsTab("12601", "Ann Block");
        // The friend's row is found by name in the Friends tab list, and tapping it opens the
        // profile.
        row((RecyclerView) main.findViewById(R.id.frf_root_ns).findViewById(R.id.fslml_recycler_view),
                R.id.fa_friend_name, "Bob Block").performClick();
        reach(FriendSongActivity.class);
        // Waits for the name to load before the settings menu is opened.
        untilText(R.id.afs_friend_name, "Bob Block");
        menu(host.view("afs_settings"), "Block user");
        confirm("Block");
        untilToast("User blocked.");
        // After the block, the app returns to the main screen.
        reach(MainActivity.class);
        assertTrue(host.server.relations.blocked(me, bob));
        assertFalse(host.server.relations.follows(me, bob) || host.server.relations.follows(bob, me));
        // Blocking also removes the friend from the local friend database.
        assertFalse(FriendDatabase.getInstance().isFriendStored("12602"));

        RecyclerView blocked = openBlockList();
        // In the blocked list, the row's fla_follow button opens the unblock dialog, and its
        // neutral button confirms.
        row(blocked, R.id.fla_friend_name, "Bob Block").findViewById(R.id.fla_follow).performClick();
        until("unblock dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.settle();
        assertFalse(host.server.relations.blocked(me, bob));
        // find does not wait, so the row must already be gone when the app settles.
        assertNull(find(blocked, R.id.fla_friend_name, "Bob Block"));
    }

    @Test
    public void blockAFriendPickedFromTheList() {
        Accounts.Account me = account("12611", "Ann Pick");
        Accounts.Account cy = account("12612", "Cy Pick");
        // The follow goes one way only, which is enough for Cy to count as a friend to pick.
        host.server.relations.follow(me, cy);
        MainActivity main = showFriendsTab("12611", "Ann Pick");
        // Waits until the Friends tab shows Cy, so the friend list has loaded before the picker
        // opens.
        row((RecyclerView) main.findViewById(R.id.frf_root_ns).findViewById(R.id.fslml_recycler_view),
                R.id.fa_friend_name, "Cy Pick");
        openBlockList();
        host.click("select_friend_btn");
        RecyclerView friends = (RecyclerView) reach(PickFriendsActivity.class).findViewById(R.id.apf_recycler_view);
        // The picker's list reads taps from touch events, so a performClick would not select the
        // row.
        touch(row(friends, R.id.fla_friend_name, "Cy Pick"));
        // The confirmation's positive button must read "Proceed".
        confirm("Proceed");
        untilToast("Successfully blocked");
        assertTrue(host.server.relations.blocked(me, cy));
        // As with a block from the profile, the picked friend is removed from the friend database.
        assertFalse(FriendDatabase.getInstance().isFriendStored("12612"));
    }
}
