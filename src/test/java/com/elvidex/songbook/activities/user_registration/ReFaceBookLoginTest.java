/*
 * Covers the screen that asks a signed-in user to log in to Facebook again when the app's Facebook
 * login flag is off and the SDK session is gone. The helper sets both conditions before
 * host.launch and asserts that the start lands on ReFaceBookLogin. The tests then tap the login
 * button, choosing the granted permissions through a system property.
 */
package com.elvidex.songbook.activities.user_registration;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.HostTest;
import com.elvidex.songbook.activities.MainActivity;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.swinguff.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ReFaceBookLoginTest extends HostTest {

    /** Signed in, but the Facebook login is gone; the next start asks for it again. */
    private void startWithFacebookLoginGone(String id, String name) {
        signInToMain(account(id, name));
        // Both the saved flag and the SDK login are cleared, so the relaunch finds neither.
        AppPreferences.getInstance().setFbLogin(false);
        LoginManager.getInstance().logOut();
        host.launch();
        assertTrue(String.valueOf(host.top()), host.top() instanceof ReFaceBookLogin);
    }

    @Test
    public void facebookLoginIsRenewedAndItsTokenSent() {
        startWithFacebookLoginGone("3501", "Kim Reed");
        final Accounts.Account me = host.server.accounts.byContact("3501");
        host.click("arfl_fb_login");
        reach(MainActivity.class);
        assertTrue(AppPreferences.getInstance().isFbLogin());
        // J8: the main screen sends the new Facebook token for the friend recommendations
        final String token = AccessToken.getCurrentAccessToken().getToken();
        // The token reaches the server asynchronously, so the test waits until the server account
        // holds the same token as the SDK.
        until("the Facebook token on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return token.equals(me.fb_access_token);
            }
        });
    }

    @Test
    public void loginWithoutEmailPermissionIsRefusedAndWithoutFriendsPermissionRenewed() {
        startWithFacebookLoginGone("3502", "Lou Hale");
        // These permissions leave out email, so the login is refused with the permission error,
        // the flag stays off and no access token is kept.
        System.setProperty("facebook.user.permissions", "public_profile,user_friends");
        host.click("arfl_fb_login");
        assertTrue(host.top() instanceof ReFaceBookLogin);
        assertEquals(host.app.getString(R.string.fb_permission_error), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.getInstance().isFbLogin());
        assertNull(AccessToken.getCurrentAccessToken());
        // With email granted but the friends permission missing, the login succeeds and main
        // opens.
        System.setProperty("facebook.user.permissions", "email,public_profile");
        host.click("arfl_fb_login");
        reach(MainActivity.class);
        assertTrue(AppPreferences.getInstance().isFbLogin());
    }
}
