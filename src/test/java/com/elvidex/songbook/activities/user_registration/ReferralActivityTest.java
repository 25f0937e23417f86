package com.elvidex.songbook.activities.user_registration;

import android.widget.EditText;

import com.elvidex.songbook.AccountHostTest;
import com.swinguff.android.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ReferralActivityTest extends AccountHostTest {

    /** A first sign-up, which the app follows with the referral screen. */
    private Accounts.Account signUp(String id) {
        facebookAccount(id, "Ray Moss");
        host.launch();
        host.click("aw_fb_login");
        waitForScreen(ReferralActivity.class);
        return host.server.accounts.byContact(id);
    }

    private void send(String code) {
        ((EditText) host.view("ar_code_et")).setText(code);
        host.click("ar_submit_btn");
    }

    @Test
    public void friendsCodeIsSentThenMainOpens() {
        Accounts.Account friend = host.server.accounts.signIn("3301", "Joy Park");
        Accounts.Account me = signUp("3302");
        send(friend.referral_code);
        // MainActivity, which sends a first run on to the hide-songs intro
        waitForScreen(HideSongsIntroActivity.class);
        assertEquals(friend.referral_code, me.used_referral);
    }

    @Test
    public void emptyOrRefusedCodeKeepsTheScreen() {
        Accounts.Account me = signUp("3303");
        send("");
        EditText field = (EditText) host.view("ar_code_et");
        assertEquals(host.app.getString(R.string.referral_empty), String.valueOf(field.getError()));

        send("NOSUCHCODE");
        host.waitFor("the server's refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.describe().contains("Invalid referral code.");
            }
        });
        assertTrue(host.top() instanceof ReferralActivity);
        assertTrue(host.view("ar_submit_btn").isEnabled());
        assertNull(me.used_referral);
    }
}
