/*
 * Covers the first screens of the app: a signed-out start, and a new user's Facebook sign-in
 * through the referral, hide-songs intro and hide-songs screens. It also covers a known user, a
 * new user with fewer Facebook details and a refused login. Each test starts from host.launch, and
 * any Facebook identity is prepared beforehand with facebookAccount and system properties.
 */
package com.elvidex.songbook.activities.user_registration;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.HostTest;
import com.elvidex.songbook.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SignInTest extends HostTest {

    @Test
    public void firstStartSignedOutShowsWelcome() {
        host.launch();
        assertTrue(host.top() instanceof WelcomeActivity);
        // describe's text doubles as the failure message, so a miss shows what was on screen.
        assertTrue(host.describe(), host.describe().contains("Log in with Facebook"));
    }

    @Test
    public void newUserSignsInThroughReferralToMain() {
        // Only the Facebook identity exists here; the login itself creates the server account.
        facebookAccount("2001", "Ann Lee");
        host.launch();
        host.click("aw_fb_login");
        assertTrue(host.top() instanceof ReferralActivity);
        Accounts.Account account = host.server.accounts.byContact("2001");
        assertNotNull(account);
        // The saved token must be the server account's token, which shows that the sign-up result
        // was stored locally.
        assertEquals(account.token(), AppPreferences.getInstance().getToken());
        assertEquals("Ann Lee", AppPreferences.getInstance().getSavedUser().getName());
        // Skipping the referral leads through the hide-songs intro and then the hide-songs screen
        // before main, one tap each.
        host.click("ar_skip");
        host.click("ahsi_continue_btn");
        host.click("ahs_hidesongs_btn");
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.describe(), host.describe().contains("Song feed"));
    }

    @Test
    public void newUserWithoutEmailAddressGenderOrFriendsPermissionSignsIn() {
        facebookAccount("2003", "Cy Moss");
        // Email and gender are cleared and the friends permission is left out; the sign-up must
        // still reach the referral screen.
        System.clearProperty("facebook.user.email");
        System.clearProperty("facebook.user.gender");
        System.setProperty("facebook.user.permissions", "email,public_profile");
        host.launch();
        host.click("aw_fb_login");
        assertTrue(host.top() instanceof ReferralActivity);
    }

    @Test
    public void knownUserGoesStraightToMain() {
        // A server account plus a matching Facebook identity make this a returning user, who skips
        // the referral screen.
        account("2002", "Bob");
        facebookAccount("2002", "Bob");
        host.launch();
        host.click("aw_fb_login");
        // MainActivity, which sends a device's first run on to the hide-songs intro
        assertTrue(String.valueOf(host.top()), host.top() instanceof HideSongsIntroActivity);
    }

    @Test
    public void refusedLoginShowsErrorAndStays() {
        // No Facebook identity is prepared, and the login is refused: the welcome screen stays,
        // the saved token is empty and a toast was shown.
        host.launch();
        host.click("aw_fb_login");
        assertTrue(host.top() instanceof WelcomeActivity);
        assertEquals("", AppPreferences.getInstance().getToken());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
