// Stand-in for the Facebook SDK's LoginManager (Facebook sign-in cannot be reached here).
// A login signs in the account that system properties describe:
//   facebook.user.id           the account's id; unset or empty: the login fails (onError)
//   facebook.user.permissions  comma list of the permissions the user grants (default: all asked for)
//   facebook.user.cancel       "true": the user cancels the login (onCancel)
// (facebook.user.name, .email, .gender, .picture are answered by GraphRequest.)
// The result comes later, on the main looper, as a real one would after the login screen.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        // Only the token is cleared in this stub; the SDK's logOut also sets the current Profile
        // to null.
        AccessToken.setCurrentAccessToken(null);
        Log.d("LoginManager", "logged out");
    }

    /**
     * Unlike the SDK, no login activity is started, and the callback is passed in directly instead
     * of being registered on a CallbackManager. Permissions that were asked for but not granted
     * are dropped, not recorded as declined.
     */
    public void logInWithReadPermissions(final Collection<String> permissions, final FacebookCallback<LoginResult> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String userId = System.getProperty("facebook.user.id", "");
                if (Boolean.parseBoolean(System.getProperty("facebook.user.cancel"))) {
                    Log.d("LoginManager", "login cancelled");
                    callback.onCancel();
                    return;
                }
                if (userId.isEmpty()) {
                    Log.d("LoginManager", "login failed: no account");
                    callback.onError(new FacebookException("No Facebook account is set (system property facebook.user.id)."));
                    return;
                }
                Set<String> granted = new LinkedHashSet<String>(permissions);
                String allowed = System.getProperty("facebook.user.permissions");
                if (allowed != null) {
                    granted.retainAll(Arrays.asList(allowed.split("\\s*,\\s*")));
                }
                AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId, granted);
                AccessToken.setCurrentAccessToken(token);
                Log.d("LoginManager", "logged in " + userId + " with " + granted);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }
}
