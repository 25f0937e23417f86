/*
 * Covers the checks the main screen runs at start: an unknown token, the rating prompts, a forced
 * update prompt, and the URL templates for lyrics and video pages. Server settings are system
 * properties prefixed with songbook.server., and they are cleared after every test. The start
 * count is written straight into the session preferences, so each test begins at the point in the
 * prompt cycle it needs.
 */
package com.elvidex.songbook.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.webkit.WebView;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.HostTest;
import com.elvidex.songbook.database.DatabaseHelper;
import com.elvidex.songbook.activities.user_registration.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityAccountTest extends HostTest {
    private static final String[] SETTINGS = {"app.latest_version", "app.update_type", "app.version_name", "site.lyrics", "site.Youtube"};

    @After
    public void serverDefaults() {
        for (String key : SETTINGS) System.clearProperty("songbook.server." + key);
    }

    /** A setting of the backend stand-in (songbook-server.properties), for this test. */
    private static void serverSetting(String key, String value) {
        System.setProperty("songbook.server." + key, value);
    }

    /** Waits for a shown alert dialog whose positive button reads label. */
    private AlertDialog waitForDialog(final String label) {
        until("a dialog with " + label, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // The dialog must be showing and carry the label, since an earlier dialog may
                // still be the latest one.
                return d != null && d.isShowing() && label.equals(String.valueOf(d.getButton(AlertDialog.BUTTON_POSITIVE).getText()));
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private Intent lastOutside() {
        // Returns the newest intent sent outside the app, such as the store page request.
        return host.outside.get(host.outside.size() - 1);
    }

    /** The app has been started this many times (AppUtils.isCountIntervalReached spaces the rating prompts by it). */
    private void appOpenedTimes(int count) {
        // The count is stored in the session file under session_value and committed at once, so
        // the next launch reads it.
        host.app.getSharedPreferences("session", 0).edit().putInt("session_value", count).commit();
    }

    @Test
    public void unknownTokenAtStartClearsDataAndReturnsToWelcome() {
        host.addSong("Blue Sky", "The Band", "Days", "Pop", 180000);
        Accounts.Account me = account("3601", "Lea Hart");
        signInToMain(me);
        // Dropping the token on the server makes the next start's check fail.
        host.server.accounts.dropToken(me.contact());
        host.launch();
        reach(WelcomeActivity.class);
        assertTrue(ShadowToast.showedToast("Your session is expired"));
        assertEquals("", AppPreferences.getInstance().getToken());
        assertFalse(AppPreferences.getInstance().isProfile());
        // Besides clearing the token and profile flag, the sign-out must also empty the local
        // songs table.
        assertEquals(0, DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance().getReadableDatabase(), "local_songs"));
    }

    @Test
    public void lovedRatingLeadsToTheStoreListingUntilItIsOpened() {
        final Accounts.Account me = account("3602", "Max Vale");
        signInToMain(me);
        appOpenedTimes(35);
        host.launch();
        until("the rating prompt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.view("crd_love").isShown();
            }
        });
        host.click("crd_love");
        AlertDialog store = waitForDialog("Rate us");
        // After a loved rating, Not now still lets the rating reach the server, checked through
        // rate_type, while the store listing stays unasked.
        store.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // "Not now"
        until("the rating on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return me.rate_type == 0;
            }
        });

        // the next interval of starts asks for the store listing again, not for a rating
        appOpenedTimes(35 + 70);
        host.launch();
        AlertDialog again = waitForDialog("Rate us");
        // A new dialog object shows that this start asked again rather than leaving the first
        // dialog open.
        assertNotSame(store, again);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals("market://details?id=com.example.songbook", lastOutside().getDataString());
        // Opening the listing marks it shown in the stored user and reports the click to the
        // server.
        assertTrue(AppPreferences.getInstance().getSavedUser().isPlaystore_shown());
        until("the store click on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return me.ps_clicked;
            }
        });
    }

    @Test
    public void forcedUpdateCantBeDismissedAndIsNotRepeatedAtOnce() {
        // These settings make the server advertise a later version, and the prompt that follows
        // must not be cancellable.
        serverSetting("app.latest_version", "18");
        serverSetting("app.update_type", "H");
        serverSetting("app.version_name", "0.4.0");
        signInToMain(account("3604", "Ora Dunn"));
        AlertDialog update = waitForDialog("Update");
        assertFalse(shadowOf(update).isCancelable());
        assertTrue(String.valueOf(shadowOf(update).getMessage()).startsWith("Latest version- 0.4.0\nCurrent version- 0.3.2"));
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals("market://details?id=com.example.songbook", lastOutside().getDataString());

        // the next start counts the prompt instead of showing it (it comes back every seventh start)
        host.launch();
        // Once the session counter reads 9, the start's check has run; the latest dialog must
        // still be the first one, so no new prompt appeared.
        until("the next start's version check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppPreferences.getInstance().getSessionVal() == 9;
            }
        });
        assertSame(update, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void serverUrlTemplatesAreUsedByLyricsAndYoutubeScreens() {
        // {placeholder} in each template marks where the screens put the search text.
        serverSetting("site.lyrics", "http://lyrics.example.org/find?q={placeholder}");
        serverSetting("site.Youtube", "http://video.example.org/results?q={placeholder}");
        signInToMain(account("3605", "Pia Lund"));
        // The video template arriving in the preferences shows the server's settings were fetched.
        until("the server's templates", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppPreferences.getInstance().getYoutubeUrl().startsWith("http://video.example.org/");
            }
        });
        // The lyrics screen takes its search text from the url extra.
        host.open(new Intent(host.app, ViewLyricsActivity.class).putExtra("url", "Blue Sky The Band"));
        assertTrue(webViewUrl().startsWith("http://lyrics.example.org/find?q=Blue Sky"));
        host.back();
        AppUtils.openYoutube(host.top(), "Blue Sky", "The Band");
        host.settle();
        assertTrue(webViewUrl().startsWith("http://video.example.org/results?q=Blue Sky"));
    }

    private String webViewUrl() {
        // Waits until the web view on the current top screen has loaded any URL, then returns that
        // URL; the view is looked up again on each call.
        until("the page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf((WebView) host.view("webView")).getLastLoadedUrl() != null;
            }
        });
        return shadowOf((WebView) host.view("webView")).getLastLoadedUrl();
    }
}
