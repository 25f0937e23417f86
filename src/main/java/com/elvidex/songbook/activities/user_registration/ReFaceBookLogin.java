/*
 * Sets up the Facebook login button with this activity as its callback. The login result is routed
 * back through onActivityResult into the callback manager, which ends in onSuccess, onError or
 * onCancel. Every failure shows a toast and logs out of Facebook, leaving the screen open for
 * another try; only a token that carries the email permission moves on.
 */
package com.elvidex.songbook.activities.user_registration;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.activities.BaseActivity;
import com.elvidex.songbook.activities.MainActivity;
import com.swinguff.android.R;

import java.util.Set;

/**
 * MainActivity opens this for a signed-in user whose Facebook login flag is not set. The user
 * logs in with Facebook again (same permissions and checks as WelcomeActivity); the flag is then
 * set and MainActivity opens. The server account is kept: MainActivity posts the new access token
 * itself (PostFBToken in loadAllData). Skip opens MainActivity once with "skip_refb".
 */
public class ReFaceBookLogin extends BaseActivity implements FacebookCallback<LoginResult> {
    CallbackManager callbackManager;
    AccessToken accessToken;
    LoginButton fbLoginButton;
    TextView skipButton;

    /**
     * Logging out clears the partial Facebook session, so the next tap on the button starts a
     * fresh login.
     */
    private void showErrorAndLogout(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        LoginManager.getInstance().logOut();
    }

    private void openMain(boolean skip) {
        Intent mainIntent = new Intent(ReFaceBookLogin.this, MainActivity.class);
        if (skip) {
            mainIntent.putExtra("skip_refb", true);
        }
        startActivity(mainIntent);
        // finish keeps this screen out of the back stack in both the skip and the success case.
        finish();
    }

    // FB callbacks
    @Override
    public void onError(FacebookException error) {
        showErrorAndLogout(getString(R.string.fb_login_error));
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.d("FB_LOG_BUG", "re login success");
        // Reads the SDK's current token rather than the one inside loginResult.
        accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Set<String> set = accessToken.getPermissions();
            // The user can decline single permissions in the Facebook dialog, so a granted login
            // without email still counts as an error.
            if (set!=null && set.contains("email")) {
                AppPreferences.getInstance().setFbLogin(true);
                openMain(false);
            } else {
                showErrorAndLogout(getString(R.string.fb_permission_error));
            }
        } else {
            showErrorAndLogout(getString(R.string.fb_login_error));
        }
    }

    @Override
    public void onCancel() {
        showErrorAndLogout(getString(R.string.cancel_fb_login));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook uses it
        if (callbackManager != null) {
            // The callback manager turns this result into a call to onSuccess, onError or
            // onCancel; without this forwarding none of them would run.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            showErrorAndLogout(getString(R.string.fb_login_error));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_face_book_login);

        // The SDK is initialised before the callback manager is created and before the login
        // button is used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        fbLoginButton = (LoginButton) findViewById(R.id.arfl_fb_login);
        fbLoginButton.setReadPermissions("email", "public_profile", "user_friends");
        // Ties the button to the callback manager, with this activity receiving the result.
        fbLoginButton.registerCallback(callbackManager, this);
        skipButton = (TextView) findViewById(R.id.arfl_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMain(true);
            }
        });
    }
}
