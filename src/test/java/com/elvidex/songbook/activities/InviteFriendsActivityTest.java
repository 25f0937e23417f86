package com.elvidex.songbook.activities;

import android.content.Intent;
import android.widget.TextView;

import com.elvidex.songbook.AccountHostTest;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.data_models.local.user_registration.SignUpUserDM;

import org.junit.Test;

import java.util.concurrent.Callable;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InviteFriendsActivityTest extends AccountHostTest {

    @Test
    public void codeNotSavedYetIsFetchedThenShared() {
        final Accounts.Account me = toMain("3901", "Vic Stone");
        SignUpUserDM user = AppPreferences.getInstance().getSavedUser();
        user.setUser_ref_code("");
        AppPreferences.getInstance().saveUser(user);
        openMenu("refer");
        waitForScreen(InviteFriendsActivity.class);
        host.waitFor("my referral code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return me.referral_code.equals(((TextView) host.view("if_code")).getText().toString());
            }
        });
        assertEquals(me.referral_code, AppPreferences.getInstance().getSavedUser().getUser_ref_code());
        host.click("if_whatsapp");
        Intent share = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(me.referral_code));
    }
}
