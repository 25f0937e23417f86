/*
 * Checks the invite screen when the stored user has no referral code. The screen fetches the code
 * from the server, shows it and saves it in AppPreferences. The share button then sends the code
 * as plain share text to a fixed app package.
 */
package com.elvidex.songbook.activities;

import android.content.Intent;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.HostTest;
import com.elvidex.songbook.data_models.local.user_registration.SignUpUserDM;
import com.swinguff.android.R;

import org.junit.Test;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InviteFriendsActivityTest extends HostTest {

    @Test
    public void codeNotSavedYetIsFetchedThenShared() {
        Accounts.Account me = account("3901", "Vic Stone");
        signInToMain(me);
        SignUpUserDM user = AppPreferences.getInstance().getSavedUser();
        // Blanking the code and saving the user makes the screen fetch the code rather than read
        // it from storage.
        user.setUser_ref_code("");
        AppPreferences.getInstance().saveUser(user);
        mainMenu("refer");
        reach(InviteFriendsActivity.class);
        untilText(R.id.if_code, me.referral_code);
        assertEquals(me.referral_code, AppPreferences.getInstance().getSavedUser().getUser_ref_code());
        host.click("if_whatsapp");
        Intent share = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(me.referral_code));
    }
}
