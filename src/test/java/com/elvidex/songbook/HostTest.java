/*
 * Base class of the host-driven Robolectric tests. Before each test it clears the Facebook sign-in
 * properties and makes a fresh Host. The test then drives the app by view id names and waits
 * through until, which hands a condition to Host.waitFor. After each test every screen is closed
 * and the app's static singletons are nulled by reflection. The sign-in helpers chain the real
 * screens (Welcome, optional referral, hide-songs intro, hide list, main). The other helpers find
 * rows, dialogs, menus and text in the live view trees, and act posts requests as another account
 * directly to the server.
 */
package com.elvidex.songbook;

import android.app.Activity;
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
import android.widget.Button;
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
import com.elvidex.songbook.services.PlayMusicService;
import com.swinguff.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import songbook.host.Host;
import songbook.server.Accounts;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app from its own start inside the host, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected Host host;

    @Before
    public void startHost() {
        // System properties outlive a test in the same JVM. Without this step, the account a
        // previous test set up would be the one the next test signs in. The keys that
        // facebookAccount never sets are cleared as well.
        for (String key : new String[]{"id", "name", "email", "gender", "picture", "permissions", "cancel"}) {
            System.clearProperty("facebook.user." + key);
        }
        // Every test gets its own Host and, with it, its own server state.
        host = new Host();
    }

    /**
     * The screens still open when the test ends are closed, and the singletons that the app keeps in
     * static fields (databases opened on this test's files, the player service, the local broadcasts and
     * their receivers, the image loader) are dropped, so that the next test of this JVM starts as a fresh process.
     */
    @After
    public void endProcess() throws Exception {
        // The screens are closed before their singletons are nulled.
        host.closeAll();
        // Each pair is a class name and the name of the static field that holds its instance.
        String[][] singletons = {{"com.elvidex.songbook.database.DatabaseHelper", "instance"},
                {"com.elvidex.songbook.database.LocalSongDb", "instance"},
                {"com.elvidex.songbook.database.BookmarkDao", "instance"},
                {"com.elvidex.songbook.database.DownloadBufferDao", "instance"},
                {"com.elvidex.songbook.database.FriendDatabase", "instance"},
                {"com.elvidex.songbook.database.FriendSongDatabase", "instance"},
                {"com.elvidex.songbook.database.NewsFeedDatabase", "instance"},
                {"com.elvidex.songbook.database.LocalPlaylistDatabase", "instance"},
                {"com.elvidex.songbook.services.PlayMusicService", "instance"},
                {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
                {"com.squareup.picasso.Picasso", "singleton"}};
        for (String[] s : singletons) {
            // A renamed class or field throws here, and the teardown of every test fails with it.
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            // An open database helper is closed before its reference is dropped, so its connection
            // does not carry over into the next test.
            if (f.get(null) instanceof SQLiteOpenHelper) ((SQLiteOpenHelper) f.get(null)).close();
            f.set(null, null);
        }
    }

    /** The account that the Facebook button signs in. */
    protected void facebookAccount(String id, String name) {
        System.setProperty("facebook.user.id", id);
        System.setProperty("facebook.user.name", name);
        System.setProperty("facebook.user.email", id + "@example.org");
        System.setProperty("facebook.user.gender", "female");
    }

    /** An account made as the Facebook sign-in makes it (before the app signs in with it, it is a known user). */
    protected Accounts.Account account(String id, String name) {
        return host.server.accounts.signIn(id, name);
    }

    /**
     * Signs in through the Welcome screen (skipping the referral code that a new user is asked for) and passes
     * the hide-songs intro, up to the first-run list of songs to hide, waiting for each screen.
     */
    protected void signInToHideList(String id, String name) {
        // The properties are set before launch so they are already in place when the Facebook
        // button is tapped.
        facebookAccount(id, name);
        host.launch();
        host.click("aw_fb_login");
        until("the sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.top() instanceof ReferralActivity || host.top() instanceof HideSongsIntroActivity;
            }
        });
        // The referral screen is skipped only when it appears, so both new and known accounts
        // reach the intro.
        if (host.top() instanceof ReferralActivity) host.click("ar_skip");
        reach(HideSongsIntroActivity.class);
        host.click("ahsi_continue_btn");
        reach(HideSongsActivity.class);
    }

    /** Signs in, hides no song on the first run, and waits for the main screen. */
    protected MainActivity signInToMain(String id, String name) {
        signInToHideList(id, name);
        // The button is pressed with no song selected.
        host.click("ahs_hidesongs_btn");
        return reach(MainActivity.class);
    }

    /** Signs in as an account that account() made, up to the main screen. */
    protected MainActivity signInToMain(Accounts.Account known) {
        // contact() serves as the Facebook id and full_name as the name, so the sign-in matches
        // the account that already exists.
        return signInToMain(known.contact(), known.full_name);
    }

    /** The user leaves the app and opens it again later from the launcher (the process lives on). */
    protected MainActivity reopen() {
        // Unlike endProcess, only the screens close; the singletons and the databases stay.
        host.closeAll();
        host.launch();
        return reach(MainActivity.class);
    }

    /** Runs the app until the condition holds (network replies included). */
    protected void until(String what, Callable<Boolean> condition) {
        // what labels the wait passed to Host.waitFor.
        host.waitFor(what, condition);
    }

    /** Runs the app until the screen on top is of that class, and lets it settle. */
    protected <A extends Activity> A reach(final Class<A> screen) {
        until(screen.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(host.top());
            }
        });
        // The settle after the wait is what sets reach apart from on, which returns as soon as the
        // screen is on top.
        host.settle();
        return screen.cast(host.top());
    }

    /** Runs the app until that screen is on top, without waiting for the replies that are held. */
    protected <A> A on(final Class<A> screen) {
        until(screen.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(host.top());
            }
        });
        return screen.cast(host.top());
    }

    /** Runs the app until the screen shows the text. */
    protected void untilShown(final String text) {
        until("\"" + text + "\" on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches a substring anywhere in the description that the host gives of the
                // screen.
                return host.describe().contains(text);
            }
        });
    }

    /** Runs the app until the top screen's text view id shows text. */
    protected void untilText(final int id, final String text) {
        until(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Needs an exact match. If the id is missing or not a TextView, text() throws.
                return text.equals(text(host.top().getWindow().getDecorView(), id));
            }
        });
    }

    protected void untilToast(final String text) {
        until("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts. A matching toast followed by another one never
                // satisfies this condition.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Taps the positive button of the dialog on screen and lets the app react. */
    protected void confirm() {
        confirm(null);
    }

    /** Taps the positive button of the dialog on screen, once it shows, after checking its label (if one is given). */
    protected void confirm(final String label) {
        // Keeps waiting until a positive button exists, the dialog is showing and, when a label is
        // given, the button shows exactly that label.
        until("dialog " + label, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Button b = positive(ShadowDialog.getLatestDialog());
                return b != null && ShadowDialog.getLatestDialog().isShowing() && (label == null || label.equals(b.getText().toString()));
            }
        });
        // Earlier toasts are cleared so that a following untilToast can only match a toast that
        // this tap caused.
        ShadowToast.reset();
        positive(ShadowDialog.getLatestDialog()).performClick();
        host.settle();
    }

    private static Button positive(Dialog d) {
        // Both the support and the framework AlertDialog are handled. Any other dialog gives null,
        // so confirm keeps waiting on it.
        if (d instanceof AlertDialog) return ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
        if (d instanceof android.app.AlertDialog) return ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
        return null;
    }

    /** Taps an item of the main screen's "More" menu (the menu pop-up's view id). */
    protected void mainMenu(String idName) {
        // The activity's main_options item opens the pop-up, and the item is then clicked by its
        // id name.
        shadowOf(host.top()).clickMenuItem(R.id.main_options);
        host.click(idName);
    }

    /** Taps the view that opens a popup menu, then the item with that title. */
    protected void menu(View anchor, String item) {
        anchor.performClick();
        // Settling lets the pop-up window exist before menu(item) searches for it.
        host.settle();
        menu(item);
    }

    /** Picks the item with that title in the popup menu that is open. */
    protected void menu(String item) {
        // Pop-up menus live in windows of their own, outside the activity's decor view, so every
        // root view the window manager holds is searched.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ListView list = first(windows.getRootView(name), ListView.class);
            // Only the first ListView of each window is looked at. A window without one is
            // skipped.
            for (int i = 0; list != null && i < list.getCount(); i++) {
                if (list.getItemAtPosition(i) instanceof MenuItem
                        && item.equals(((MenuItem) list.getItemAtPosition(i)).getTitle().toString())) {
                    // The click passes a null view, with the position standing in for the id.
                    list.performItemClick(null, i, i);
                    host.settle();
                    return;
                }
            }
        }
        // Fails at once, without waiting, if no open window has the item.
        throw new AssertionError("no menu item " + item);
    }

    /** Opens the menu of a song in the song list and taps the item with that title. */
    protected void songMenu(String song, String item) {
        // csl_cb is the view inside the song's row that opens that row's menu.
        menu(row("fslml_recycler_view", song).findViewById(id("csl_cb")), item);
    }

    protected int id(String idName) {
        // Returns 0 for an unknown id name, and views looked up with 0 are not found.
        return host.app.getResources().getIdentifier(idName, "id", host.app.getPackageName());
    }

    /** The row of the list (id name) that shows the text, once it is shown. */
    protected View row(String listId, String text) {
        // Passing 0 as textId matches the text in any text view of a row.
        return row((ViewGroup) host.view(listId), 0, text);
    }

    /** The row of a list whose text view textId (0: any of its text views) shows text, once the list holds it. */
    protected View row(final ViewGroup list, final int textId, final String text) {
        until("a row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(list, textId, text) != null;
            }
        });
        // After the wait succeeds, the list is searched again to return the row.
        return find(list, textId, text);
    }

    protected static View find(ViewGroup list, int textId, String text) {
        // Only direct children are scanned, which means only the rows currently laid out. A
        // RecyclerView holds no views for items off screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (textId == 0 ? shows(row, text) : text.equals(text(row, textId))) return row;
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        // The whole text must match. The tree is searched depth first.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first view of that type in the tree. */
    protected static <T extends View> T first(View v, Class<T> type) {
        // The tree is searched in pre-order and v itself counts, so a view of that type is
        // returned before its descendants.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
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

    /** Touches a row of a list that reads taps from its touch events, as a finger does (down, then up). */
    protected void touch(View row) {
        ViewGroup list = (ViewGroup) row.getParent();
        // The centre of the row in its parent's coordinates. A row with top 100 and height 60
        // gives y = 130. The events go to the list, not the row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time, with the up 50 ms later, so the list sees a short tap
        // at one point.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
    }

    /**
     * Sets the text directly, with no key events and no settle afterwards.
     */
    protected void type(String idName, String text) {
        ((EditText) host.view(idName)).setText(text);
    }

    /** Types a query into the search field of the screen on top. */
    protected void search(String query) {
        // With submit set to false, only the query text changes, so text-change listeners run but
        // no search is submitted.
        first(host.top().getWindow().getDecorView(), SearchView.class).setQuery(query, false);
        host.settle();
    }

    /** What another account's app does: a POST of the form with its token, through the server's API; true if it succeeded. */
    protected boolean act(Accounts.Account who, String path, String form) {
        // The form must already be URL-encoded, for example "a=1&b=2". The token comes from the
        // other account, not from the app's session.
        Request request = new Request.Builder().url(host.server.url() + path).header("Authorization", "Token " + who.token())
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build();
        // A client of its own per call, separate from the app's. Try-with-resources closes the
        // response.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // True only for a 2xx status.
            return response.isSuccessful();
        } catch (IOException e) {
            // A network failure fails the test instead of counting as an unsuccessful request.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app until the first sync has uploaded the song. */
    protected void uploaded(final long song) {
        until("the upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Comparing from the literal "true" means a null flag counts as not uploaded.
                return "true".equals(local(song).getIsUploaded());
            }
        });
    }

    /** The song's row in the app's database. */
    protected static SongDM local(long id) {
        return LocalSongDb.getInstance().getSongById(id);
    }

    protected PlayMusicService player() {
        // Reached through the application context, so this works without any screen.
        return PlayMusicService.getInstance(host.app);
    }

    /** Runs the app until that song plays (null: until nothing plays). */
    protected void playing(final String song) {
        until(song + " playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PlayMusicService p = player();
                // With null, the wait ends once nothing plays. Otherwise something must be playing
                // and the current song's name must match exactly.
                return song == null ? !p.isPlaying() : p.isPlaying() && song.equals(p.getCurrentSong().getName());
            }
        });
        host.settle();
    }
}
