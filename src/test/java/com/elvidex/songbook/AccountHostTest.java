package com.elvidex.songbook;

import android.app.Activity;

import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.activities.user_registration.HideSongsIntroActivity;
import com.swinguff.android.R;

import java.util.concurrent.Callable;

import songbook.server.Accounts;

import static org.robolectric.Shadows.shadowOf;

/** For the account jobs: waits for the server's replies, which can come after the host has settled. */
public abstract class AccountHostTest extends HostTest {

    protected <A extends Activity> A waitForScreen(final Class<A> type) {
        host.waitFor(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(host.top());
            }
        });
        return type.cast(host.top());
    }

    /** Signs a known account in through the Welcome screen and the first-run screens, up to the main screen. */
    protected Accounts.Account toMain(String id, String name) {
        Accounts.Account account = host.server.accounts.signIn(id, name);
        signIn(id, name);
        waitForScreen(HideSongsIntroActivity.class);
        host.click("ahsi_continue_btn");
        host.click("ahs_hidesongs_btn");
        waitForScreen(MainActivity.class);
        return account;
    }

    /** Taps an item of the main screen's "More" menu (the menu pop-up's view id). */
    protected void openMenu(String item) {
        shadowOf(host.top()).clickMenuItem(R.id.main_options);
        host.click(item);
    }
}
