/*
 * Drives the push-message service as a push host would. push() builds an intent carrying the
 * notification body extra, runs the service through one start command and returns the single
 * notification it posted. tap() replays that notification's saved intents into the host in order.
 * One test pushes a real server notification serialized with Gson and follows it to the
 * received-song screen stacked over main. The other pushes text that is not a notification and
 * expects the fallback titled with the app's name, which opens only main.
 */
package com.elvidex.songbook.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elvidex.songbook.HostTest;
import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.activities.ReceivedSongActivity;
import com.google.gson.Gson;
import com.swinguff.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import songbook.server.Accounts;
import songbook.server.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFirebaseMessagingServiceTest extends HostTest {

    private NotificationManager manager() {
        return (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a push as the push host does and returns the notification the app posts. */
    private Notification push(String body) {
        Intent intent = new Intent().putExtra("gcm.notification.body", body);
        // create() then startCommand(0, 1) call onCreate and one onStartCommand, with no flags and
        // start id 1, so each call delivers exactly one push.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        List<Notification> posted = shadowOf(manager()).getAllNotifications();
        // Because exactly one notification must exist, push can run only once per test: a second
        // call would find two and fail here.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /** Taps the notification: its saved intents open in order, the last on top. */
    private Intent[] tap(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        // Opening the intents one by one leaves the last intent's activity on top of the host's
        // stack, so a notification with two intents shows main under the target screen.
        for (Intent intent : intents) host.open(intent);
        return intents;
    }

    @Test
    public void pushShowsTheNotificationAndItsTapOpensTheScreenOverMain() {
        Accounts.Account me = account("5401", "Ann Lee");
        signInToMain(me);
        Accounts.Account bob = account("5402", "Bob Ray");
        host.server.social.send(bob, me, "Green Hill", "The Band", null);
        List<Notifications.Notification> mine = host.server.notifications.of(me);
        // The newest notification for me is the one Bob's send has just made. It is serialized to
        // JSON to serve as the push body.
        Notification notification = push(new Gson().toJson(mine.get(mine.size() - 1)));

        // The channel the notification names must already be registered with the notification
        // manager.
        assertNotNull(manager().getNotificationChannel(notification.getChannelId()));
        // contentView is inflated against the app context so the text field of the custom layout
        // can be read; it must mention the song's title.
        TextView text = notification.contentView.apply(host.app, null).findViewById(R.id.nua_users_action);
        assertTrue(text.getText().toString(), text.getText().toString().contains("Green Hill"));
        Intent[] opened = tap(notification);
        assertEquals(2, opened.length);
        assertTrue(host.stack.get(host.stack.size() - 2).get() instanceof MainActivity);
        assertTrue(host.top() instanceof ReceivedSongActivity);
        untilShown("Green Hill");
        // Going back from the received-song screen lands on main rather than leaving the app,
        // because the tap also opened main beneath it.
        host.back();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void unreadableMessageShowsTheFallbackThatOpensMain() {
        signInToMain(account("5411", "Ann Lee"));
        Notification notification = push("not a notification");
        // The fallback is recognized by its title, which is the app's name.
        assertEquals(host.app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        Intent[] opened = tap(notification);
        assertEquals(1, opened.length);
        assertTrue(host.top() instanceof MainActivity);
    }
}
