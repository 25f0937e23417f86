package com.elvidex.songbook;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.elvidex.songbook.activities.HideSongsActivity;
import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.activities.user_registration.HideSongsIntroActivity;
import com.elvidex.songbook.activities.user_registration.ReferralActivity;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalSongDb;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Helpers for the jobs on the user's own songs: the first run, a list's rows, popup menus, dialogs. */
public abstract class MySongsTest extends HostTest {

    /**
     * The screens still open when the test ends are closed, and the singletons that the app keeps in
     * static fields (databases opened on this test's files, the player service, the local broadcasts and
     * their receivers, the image loader) are dropped, so that the next test of this JVM starts as a fresh process.
     */
    @After
    public void endProcess() throws Exception {
        closeScreens();
        String[][] singletons = {{"com.elvidex.songbook.database.DatabaseHelper", "instance"},
                {"com.elvidex.songbook.database.LocalSongDb", "instance"},
                {"com.elvidex.songbook.database.BookmarkDao", "instance2"},
                {"com.elvidex.songbook.database.DownloadBufferDao", "instance3"},
                {"com.elvidex.songbook.database.FriendDatabase", "instance4"},
                {"com.elvidex.songbook.database.FriendSongDatabase", "instance5"},
                {"com.elvidex.songbook.database.NewsFeedDatabase", "instance6"},
                {"com.elvidex.songbook.database.LocalPlaylistDatabase", "instance7"},
                {"com.elvidex.songbook.services.PlayMusicService", "instance"},
                {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
                {"com.squareup.picasso.Picasso", "singleton"}};
        for (String[] s : singletons) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            if (f.get(null) instanceof SQLiteOpenHelper) ((SQLiteOpenHelper) f.get(null)).close();
            f.set(null, null);
        }
    }

    private void closeScreens() {
        for (int i = host.stack.size() - 1; i >= 0; i--) {
            try {
                host.stack.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that is not resumed is destroyed as it stands
                if (!host.stack.get(i).get().isDestroyed()) host.stack.get(i).destroy();
            }
        }
        host.stack.clear();
    }

    /** The user leaves the app and opens it again later from the launcher (the process lives on). */
    protected MainActivity reopen() {
        closeScreens();
        host.launch();
        reach(MainActivity.class);
        return (MainActivity) host.top();
    }

    /** Runs the app until the condition holds. */
    protected void until(String what, Callable<Boolean> condition) {
        host.waitFor(what, condition);
    }

    /** Runs the app until the screen on top is of that class (network replies included). */
    protected void reach(final Class<?> screen) {
        until(screen.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(host.top());
            }
        });
        host.settle();
    }

    /** Signs in and passes the hide-songs intro, up to the first-run list of songs to hide. */
    protected void signInToHideList(String id, String name) {
        facebookAccount(id, name);
        host.launch();
        host.click("aw_fb_login");
        until("the sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.top() instanceof ReferralActivity || host.top() instanceof HideSongsIntroActivity;
            }
        });
        if (host.top() instanceof ReferralActivity) host.click("ar_skip");
        reach(HideSongsIntroActivity.class);
        host.click("ahsi_continue_btn");
        reach(HideSongsActivity.class);
    }

    /** Signs in, hides no song on the first run, and waits for the main screen. */
    protected MainActivity signInToMain(String id, String name) {
        signInToHideList(id, name);
        host.click("ahs_hidesongs_btn");
        reach(MainActivity.class);
        return (MainActivity) host.top();
    }

    /** Runs the app until the first sync has uploaded the song. */
    protected void uploaded(final long song) {
        until("the upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "true".equals(local(song).getIsUploaded());
            }
        });
    }

    protected int id(String idName) {
        return host.app.getResources().getIdentifier(idName, "id", host.app.getPackageName());
    }

    /** The row of the list (id name) that shows the text, once it is shown. */
    protected View row(String listId, final String text) {
        final ViewGroup list = (ViewGroup) host.view(listId);
        until("a row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(list, text) != null;
            }
        });
        return rowOf(list, text);
    }

    private static View rowOf(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a row and lets the app react. */
    protected void tap(View row) {
        row.performClick();
        host.settle();
    }

    /** Taps a view of a row (by id name) and lets the app react. */
    protected void tap(View row, String idName) {
        row.findViewById(id(idName)).performClick();
        host.settle();
    }

    /** Taps the view that opens a popup menu, then the item with that title. */
    protected void menu(View anchor, String item) {
        anchor.performClick();
        host.settle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ListView list = (ListView) viewOf(windows.getRootView(name), ListView.class);
            for (int i = 0; list != null && i < list.getCount(); i++) {
                if (list.getItemAtPosition(i) instanceof MenuItem
                        && item.equals(((MenuItem) list.getItemAtPosition(i)).getTitle().toString())) {
                    list.performItemClick(null, i, i);
                    host.settle();
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** Opens the menu of a song in the song list and taps the item with that title. */
    protected void songMenu(String song, String item) {
        menu(row("fslml_recycler_view", song).findViewById(id("csl_cb")), item);
    }

    /** Touches a row of a list that reads taps from its touch events, as a finger does. */
    protected void touch(View row) {
        ViewGroup list = (ViewGroup) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
    }

    /** Types a query into the search field of the screen on top. */
    protected void search(String query) {
        ((SearchView) viewOf(host.top().getWindow().getDecorView(), SearchView.class)).setQuery(query, false);
        host.settle();
    }

    /** Types into the text field of the dialog on screen. */
    protected void typeInDialog(String text) {
        ((EditText) viewOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class)).setText(text);
    }

    private static View viewOf(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = viewOf(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the confirming button of the dialog on screen. */
    protected void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        host.settle();
    }

    /** The song's row in the app's database. */
    protected static SongDM local(long id) {
        return LocalSongDb.getInstance().getSongById(id);
    }
}
