/*
 * Drives follow requests through the app's screens against the test server held by the host. One
 * test accepts an incoming request from the notification screen's requests tab and cancels a
 * request the user sent, then checks server relations and notices. The other holds a server part's
 * monitor so a reply stays pending while the user moves between screens. It checks that a late
 * list reply and a late accept reply are handled without leaving the wrong screen on top.
 */
package com.elvidex.songbook.fragments;

import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.FriendsHostTest;
import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.activities.NotificationActivity;
import com.elvidex.songbook.activities.friends.UserListActivity;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.interfaces.retrofit.friends.POSTSendRequest;
import com.swinguff.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FollowingRequestFragmentTest extends FriendsHostTest {

    @Test
    public void acceptAnIncomingRequestAndCancelASentOne() throws Exception {
        Accounts.Account me = privateAccount("12501", "Ann Req");
        Accounts.Account asker = account("12502", "Bo Asker");
        Accounts.Account wanted = privateAccount("12503", "Cy Wanted");
        // The user asks to follow wanted, so the sent requests list later has a row to cancel.
        host.server.relations.request(me, wanted);
        // The asker's request goes straight through the API; against this private account the
        // reply's friendship status is 0, and the user receives a notice naming the sender's
        // contact.
        ErrorResponse sent = ApiClient.createService(POSTSendRequest.class, asker.token()).send("12501").execute().body();
        assertEquals(0, sent.getFriendship_status());
        assertEquals("R FRRR from 12502", latestNotice(me));

        MainActivity main = signInToMain(me);
        shadowOf(main).clickMenuItem(R.id.notification);
        NotificationActivity notices = reach(NotificationActivity.class);
        ((TabLayout) notices.findViewById(R.id.ma_tabs)).getTabAt(1).select();
        // The requests list is found under ffrr_root once tab 1 of the notification screen is
        // selected.
        RecyclerView requests = (RecyclerView) notices.findViewById(R.id.ffrr_root).findViewById(R.id.aul_recycler_view);
        row(requests, R.id.fla_friend_name, "Bo Asker").findViewById(R.id.fla_select).performClick();
        confirm("Accept");
        untilToast("Successfully done");
        // After the accept, the row's button reads Follow, the asker now follows the user, and the
        // asker gets a notice naming the user's contact.
        assertEquals("Follow", text(row(requests, R.id.fla_friend_name, "Bo Asker"), R.id.fla_select));
        assertTrue(host.server.relations.follows(asker, me));
        assertEquals("R FRRA from 12501", latestNotice(asker));

        host.click("sent_request_tv");
        RecyclerView sentList = (RecyclerView) reach(UserListActivity.class).findViewById(R.id.aul_recycler_view);
        row(sentList, R.id.fla_friend_name, "Cy Wanted").findViewById(R.id.fla_select).performClick();
        confirm("Delete");
        untilToast("Stopped following");
        assertEquals("Follow", text(row(sentList, R.id.fla_friend_name, "Cy Wanted"), R.id.fla_select));
        // Cancelling the sent request leaves the relation between the user and wanted at status 2
        // on the server.
        assertEquals(2, host.server.relations.status(me, wanted));
    }

    /** The user leaves the requests while their list, then an accept's reply, is on its way. */
    @Test
    public void requestsThatArriveWhileAwayAreShownAndAReplyAfterLeavingIsDropped() {
        Accounts.Account me = privateAccount("12511", "Ann Away");
        Accounts.Account asker = account("12512", "Bo Waits");
        host.server.relations.request(asker, me);
        MainActivity main = signInToMain(me);
        // the list's reply is held until the user has gone on to the sent requests
        synchronized (host.server.social) {
            shadowOf(main).clickMenuItem(R.id.notification);
            on(NotificationActivity.class);
            host.view("sent_request_tv").performClick();
            on(UserListActivity.class);
        }
        host.settle();
        // Going back must show the request that was loaded while the user was away.
        host.back();
        NotificationActivity notices = reach(NotificationActivity.class);
        ((TabLayout) notices.findViewById(R.id.ma_tabs)).getTabAt(1).select();
        RecyclerView requests = (RecyclerView) notices.findViewById(R.id.ffrr_root).findViewById(R.id.aul_recycler_view);
        row(requests, R.id.fla_friend_name, "Bo Waits").findViewById(R.id.fla_select).performClick();
        host.settle();
        // the accept's reply is held until the screen is closed
        synchronized (host.server.notifications) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The accept was clicked and the screen finished while the notifications monitor is
            // held, so the accept's reply lands on a closed screen; the app must stay on
            // MainActivity and the server must still record the follow.
            notices.finish();
            on(MainActivity.class);
        }
        host.settle();
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.server.relations.follows(asker, me));
    }
}
