/*
 * Covers the notification list from start to end. The server sends a count, the menu icon reflects
 * it, the list opens, and rows open their own screens and mark notifications read. Paging loads
 * 100 rows at a time, retries after a failed page, restarts after a refresh and survives a reply
 * that arrives while another screen is open. Several tests hold the monitor of the server's
 * notifications object, which holds back its replies, so that they arrive in a set order relative
 * to the screens.
 */
package com.elvidex.songbook.activities;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvidex.songbook.HostTest;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.elvidex.songbook.adapters.NotificationAdapter;
import com.elvidex.songbook.data_models.retrofit.notifications.NotificationDM;
import com.elvidex.songbook.data_models.retrofit.notifications.NotificationDetailDM;
import com.elvidex.songbook.viewholders.ActionViewHolder;
import com.swinguff.android.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import songbook.server.Accounts;
import songbook.server.Notifications;
import songbook.server.Songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationActivityTest extends HostTest {

    /**
     * Starts the app again, sees the new-notification icon and opens the list from the menu. The count's reply waits
     * until the new screen's menu is there, as over a network: on loopback it can come first, and the app drops
     * a count that comes before its menu.
     */
    private MainActivity relaunchToList() throws InterruptedException {
        // The first latch signals that the helper thread has taken the monitor. The second signals
        // that the relaunched main screen has its notification menu item, and that releases the
        // monitor.
        final CountDownLatch held = new CountDownLatch(1), menuShown = new CountDownLatch(1);
        new Thread() {
            @Override
            public void run() {
                // While this thread holds the monitor, the count's reply cannot be sent. It is
                // released when the menu is shown, or after 15 seconds at most.
                synchronized (host.server.notifications) {
                    held.countDown();
                    try {
                        // An interrupt or the timeout only ends the wait, and leaving the block
                        // lets the reply go either way.
                        menuShown.await(15, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // let the reply go
                    }
                }
            }
        }.start();
        // Waiting here makes sure the monitor is held before the launch below can ask for the
        // count.
        held.await();
        // The current top is kept so that the poll can tell the new main screen apart from the old
        // one.
        final Activity before = host.top();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Polls on the main looper every 10 ms. Only a new top activity whose
                // notificationItem is already set releases the held reply.
                if (host.top() != before && ((MainActivity) host.top()).notificationItem != null) menuShown.countDown();
                else handler.postDelayed(this, 10);
            }
        });
        MainActivity main = (MainActivity) host.launch();
        // The new-notice icon proves that the count was applied after the menu existed.
        assertEquals(R.drawable.ic_new_notice, shadowOf(main.notificationItem.getIcon()).getCreatedFromResId());
        shadowOf(main).clickMenuItem(R.id.notification);
        // Runs the started activity's lifecycle so that the list screen is on top before the
        // check.
        host.settle();
        assertTrue(host.top() instanceof NotificationActivity);
        // Returns the main screen, not the list, so that callers can check its menu icon after the
        // list has been opened.
        return main;
    }

    private RecyclerView list() {
        return (RecyclerView) host.view("anf_recycler_view");
    }

    /** The signed-in account (id) with 150 of Bob's notifications (id + 1), and its list of them open. */
    private Accounts.Account hundredAndFiftyListed(String id) throws InterruptedException {
        Accounts.Account me = account(id, "Ann Lee");
        signInToMain(me);
        // The other account's id is one more than the given id, so 5311 gives 5312.
        Accounts.Account bob = account(String.valueOf(Long.parseLong(id) + 1), "Bob Ray");
        for (int i = 1; i <= 150; i++) {
            // Texts run from "Like 1" up to "Like 150", so the newest row reads "Like 150" and the
            // oldest reads "Like 1".
            host.server.notifications.add(me, bob, "S", "Like " + i, Collections.<String, Object>singletonMap("song_id", "1"));
        }
        relaunchToList();
        return me;
    }

    /** Runs the app until the list holds that many notifications. */
    private void untilListed(String what, final int count) {
        until(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares against the adapter, not the visible children, because only a few rows
                // are laid out at a time.
                return list().getAdapter().getItemCount() == count;
            }
        });
    }

    private String row(int position) {
        // A row's holder exists only once the row is laid out, so the list scrolls to it and
        // settles first. Otherwise findViewHolderForAdapterPosition returns null.
        list().scrollToPosition(position);
        host.settle();
        return ((TextView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.anf_action)).getText().toString();
    }

    @Test
    public void otherAccountsActionsAreCountedListedReadAndOpened() throws Exception {
        host.addSong("Blue Sky", "The Band", "Days", "Pop", 180000);
        final Accounts.Account me = account("5301", "Ann Lee");
        signInToMain(me);
        Accounts.Account bob = account("5302", "Bob Ray");
        until("my song on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !host.server.songs.of(me).isEmpty();
            }
        });
        Songs.Song song = host.server.songs.of(me).get(0);
        host.server.relations.request(me, bob);
        assertTrue(act(bob, "api/relation/followers-request/accept/", "contact_number=" + me.contact()));
        assertTrue(act(bob, "api/user/songslist/" + song.id() + "/like/add/", ""));
        String post = host.server.social.addPost(me, song, "All day").id();
        assertTrue(act(bob, "api/user/post/" + post + "/like/add/", ""));
        host.server.social.send(bob, me, "Green Hill", "The Band", null);
        host.server.relations.request(bob, me);
        host.server.notifications.add(me, bob, "R", "<b>Bob Ray</b> wants to follow you.",
                Collections.<String, Object>singletonMap("notification_type", "FRRR"));

        // The list opens on a count that arrived after the menu. Once the list has been seen, the
        // plain icon is expected below.
        MainActivity main = relaunchToList();
        assertEquals(R.drawable.ic_notice, shadowOf(main.notificationItem.getIcon()).getCreatedFromResId());
        // Five rows: the follow request added last, the received song, the post like, the song
        // like and the accepted follow request.
        assertEquals(5, list().getAdapter().getItemCount());
        // newest first; each row opens its screen, which shows what it is about
        Object[][] rows = {{1, ReceivedSongActivity.class, "Green Hill"}, {2, ViewSinglePostActivity.class, "All day"},
                {3, ViewSingleSongActivity.class, "Blue Sky"}, {4, FriendSongActivity.class, "Bob Ray"}};
        for (Object[] r : rows) {
            // Called only for its scroll, so that the row's holder can be clicked.
            row((Integer) r[0]);
            list().findViewHolderForAdapterPosition((Integer) r[0]).itemView.performClick();
            host.settle();
            // The top activity is the failure message, so a wrong screen is named in the report.
            assertTrue(String.valueOf(host.top()), ((Class<?>) r[1]).isInstance(host.top()));
            untilShown((String) r[2]);
            // Goes back to the list for the next row.
            host.back();
        }
        assertEquals("Bob Ray wants to follow you.", row(0));
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        host.settle();
        // The follow request row leads back to the main screen with its second tab selected
        // instead of opening a screen of its own.
        assertEquals(1, ((TabLayout) host.view("ma_tabs")).getSelectedTabPosition());
        untilShown("Accept");
        // After listing and opening, every notification is read on the server. The notification id
        // is the failure message.
        for (Notifications.Notification n : host.server.notifications.of(me)) assertTrue(n.id(), n.isRead());
    }

    @Test
    public void aRecycledRowShowsTheTextOfANotificationWithoutDetailsAndAReadCopyIsRedrawn() {
        // The adapter is built on its own, without a list view, so binding can be driven by hand.
        NotificationAdapter adapter = new NotificationAdapter(host.app, null);
        ArrayList<NotificationDM> items = new ArrayList<>();
        items.add(notification("2", "Bob Ray liked your song."));
        // Only the first item carries a details object, which is empty. The second has no details
        // at all.
        items.get(0).setDetails(new NotificationDetailDM());
        items.add(notification("1", "Welcome!"));
        adapter.replaceNotifications(items);
        // One holder is bound to row 0 and then reused for row 1, as a recycled row is. Row 1 has
        // no details, so its own text must replace row 0's.
        ActionViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host.app), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("Welcome!", row.actionText.getText().toString());

        // A one-element array lets the anonymous observer count the calls.
        final int[] redrawn = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                redrawn[0]++;
            }
        });
        NotificationDM read = notification("1", "Welcome!");
        read.setRead("true");
        // Replacing position 1 with a read copy must report exactly one item-range change.
        adapter.updateNotification(read, 1);
        assertEquals(1, redrawn[0]);
    }

    /** An unread notification; the higher id is the newer one. */
    private static NotificationDM notification(String id, String text) {
        NotificationDM n = new NotificationDM();
        n.setNotification_id(id);
        // The id becomes the day of the month in created_on, so a higher id is a later time. This
        // holds only for single-digit ids.
        n.setCreated_on("2024-01-0" + id + "T10:00:00.000000Z");
        n.setNotification_text(text);
        n.setRead("false");
        return n;
    }

    @Test
    public void listLoadsTheNextHundredAtItsEndAndAsksAgainAfterAFailedPageAndAfterARefresh() throws Exception {
        Accounts.Account me = hundredAndFiftyListed("5311");
        // The first page holds 100 of the 150 notifications.
        assertEquals(100, list().getAdapter().getItemCount());
        assertEquals("Like 150", row(0));
        String token = me.token;
        // An unknown token makes the next page request fail, and the app shows the server's
        // "Invalid token." message.
        me.token = "expired";
        // Reaching the 100th row is what asks for the next page.
        row(99);
        untilShown("Invalid token.");
        me.token = token;
        // With the token restored, scrolling up and back to the end asks for the same page again,
        // so a failed page does not stop paging.
        row(0);
        row(99);
        untilListed("the second page", 150);
        // The last row is the oldest notification.
        assertEquals("Like 1", row(149));

        // the last page was reached; a swipe reloads page one and paging starts again
        Field swipe = SwipeRefreshLayout.class.getDeclaredField("mListener");
        swipe.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) swipe.get(host.view("fn_swipe"))).onRefresh();
        host.settle();
        // A refresh drops back to the first 100 rows.
        assertEquals(100, list().getAdapter().getItemCount());
        row(99);
        // After the refresh, reaching the end loads the second page again.
        untilListed("the second page again", 150);
    }

    @Test
    public void aPageThatArrivesWhileANoticeIsOpenIsListed() throws Exception {
        hundredAndFiftyListed("5321");
        // The progress bar shows while a page request is out.
        final View progress = host.view("fs_root").findViewById(R.id.ah_progress_bar);
        // the second page's reply is held until a notice is open
        synchronized (host.server.notifications) {
            list().scrollToPosition(99);
            // The visible progress bar marks the page request as sent.
            until("the second page asked for", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return progress.getVisibility() == View.VISIBLE;
                }
            });
            // Row 99 is opened while the page is still held, so the reply arrives with another
            // screen on top.
            list().findViewHolderForAdapterPosition(99).itemView.performClick();
            on(ViewSingleSongActivity.class);
        }
        // Leaving the block released the reply, and settle delivers it while the song screen is on
        // top.
        host.settle();
        host.back();
        // Back on the list, the page that came in while it was hidden has been added, giving 100
        // plus 50.
        assertEquals(150, list().getAdapter().getItemCount());
    }
}
