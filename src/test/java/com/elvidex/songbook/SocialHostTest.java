package com.elvidex.songbook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.activities.user_registration.HideSongsIntroActivity;
import com.elvidex.songbook.activities.user_registration.ReferralActivity;
import com.swinguff.android.R;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import songbook.server.Accounts;
import songbook.server.Songs;

/**
 * The songs, posts and other users that the social jobs (issue 13) start from. It extends MySongsTest
 * for its end of each test as the end of a process (the app's singletons dropped).
 */
public abstract class SocialHostTest extends MySongsTest {
    protected Accounts.Account me, bob;
    protected Songs.Song bobSong;

    /** Bob, whom the signed-in user (contact id) follows, has a song. */
    protected void prepare(String id) {
        me = host.server.accounts.signIn(id, "Ann Lee");
        bob = host.server.accounts.signIn(id + "9", "Bob Stone");
        host.server.relations.follow(me, bob);
        bobSong = host.server.songs.add(bob, "Blue Sky", "Bob Band", "Skies", "Pop");
    }

    /** Signs in as me, waiting for the sign-in reply, through the first-run screens to the main screen. */
    protected MainActivity toMain() {
        signIn(me.contact(), "Ann Lee");
        until("the first-run screens", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.top() instanceof HideSongsIntroActivity || host.top() instanceof ReferralActivity;
            }
        });
        if (host.top() instanceof ReferralActivity) host.click("ar_skip");
        host.click("ahsi_continue_btn");
        host.click("ahs_hidesongs_btn");
        return (MainActivity) host.top();
    }

    /** The main screen with its "Song feed" tab chosen. */
    protected MainActivity toFeed() {
        MainActivity main = host.top() instanceof MainActivity ? (MainActivity) host.top() : toMain();
        ((TabLayout) host.view("ma_tabs")).getTabAt(1).select();
        host.settle();
        return main;
    }

    /** What another account's app does: a POST with its token, through the server's API. */
    protected void act(Accounts.Account who, String path) {
        Request request = new Request.Builder().url(host.server.url() + path).header("Authorization", "Token " + who.token())
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "")).build();
        try {
            new OkHttpClient().newCall(request).execute().close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a row of a list that reads taps through a touch listener (down, then up). */
    protected void tapRow(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
    }

    protected void type(String idName, String text) {
        ((EditText) host.view(idName)).setText(text);
    }

    /** Picks the item with that title in the popup menu that is open. */
    protected void menu(String title) {
        View content = Shadows.shadowOf(host.app).getLatestPopupWindow().getContentView();
        ListView list = content instanceof ListView ? (ListView) content : (ListView) content.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, i);
                host.settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Answers the open yes/no dialog with its positive button. */
    protected void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        host.settle();
    }

    /** Taps an item of the main screen's menu (the options button's pop-up). */
    protected void mainMenu(String idName) {
        Shadows.shadowOf(host.top()).clickMenuItem(R.id.main_options);
        host.click(idName);
    }

    /** Waits until the screen shows the text. */
    protected void untilShown(final String text) {
        until("\"" + text + "\" on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.describe().contains(text);
            }
        });
    }
}
