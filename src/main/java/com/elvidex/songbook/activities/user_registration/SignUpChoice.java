/*
 * Signs a user up through Facebook login and registers the account with the app's server. The
 * LoginButton set up in onCreate reports through callbackManager, which only fires because
 * onActivityResult forwards results to it. onSuccess checks that the email permission was granted,
 * then a Graph "me" request fills fbDetails, and onCompleted posts those fields with Retrofit.
 * onResponse stores the returned profile and token in AppPreferences and opens either the referral
 * screen or the main screen. Login failures show a toast and log the Facebook session out, so the
 * next attempt starts from a fresh login.
 */
package com.elvidex.songbook.activities.user_registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.activities.BaseActivity;
import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.data_models.local.user_registration.SignUpUserDM;
import com.elvidex.songbook.data_models.local.user_registration.UserFbDetails;
import com.elvidex.songbook.data_models.retrofit.registration.ServerUserProfileDM;
import com.elvidex.songbook.interfaces.retrofit.registration.PostFbUserData;
import com.swinguff.android.R;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpChoice extends BaseActivity implements View.OnClickListener, FacebookCallback<LoginResult>, GraphRequest.GraphJSONObjectCallback, Callback<ServerUserProfileDM> {
    // Facebook related
    JSONObject pictureJson, dataJson;
    /**
     * Created fresh in onSuccess and filled in onCompleted; onResponse reads its id and gender, so
     * it must exist before the registration call is made.
     */
    UserFbDetails fbDetails;
    CallbackManager callbackManager;
    /**
     * Holds the registration request that onCompleted enqueues with this activity as its callback.
     */
    Call<ServerUserProfileDM> registerCall;
    AccessToken accessToken;
    CoordinatorLayout coordinatorLayout;
    LoginButton fbLoginButton;


    /**
     * Logging out after each error clears the Facebook token, so a retry begins a new login
     * instead of reusing a half-finished session.
     */
    private void showErrorAndLogout(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        LoginManager.getInstance().logOut();
    }

    private void openReferral() {
        Intent intent = new Intent(SignUpChoice.this, ReferralActivity.class);
        startActivity(intent);
        finish();
    }

    private void openMain() {
        AppUtils.logAnalyticsEvent("sign_up", null, this);
        Intent mainIntent = new Intent(SignUpChoice.this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK drops this screen and everything below it from the back stack,
        // so Back from the main screen does not return to sign-up.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }

    // FB callbacks
    @Override
    public void onError(FacebookException error) {
        showErrorAndLogout(getString(R.string.fb_login_error));
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Reads the SDK's current token rather than the one inside loginResult; both the null
        // check and the permission check rely on it.
        accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Set<String> set = accessToken.getPermissions();
            // The user can decline the email permission in the login dialog; because registration
            // sends the email, a token without it is rejected and logged out.
            if (set!=null && set.contains("email")) {
                fbDetails = new UserFbDetails();
                requestFbUserInfo(loginResult);
            } else {
                showErrorAndLogout(getString(R.string.fb_permission_error));
            }
        } else {
            showErrorAndLogout(getString(R.string.fb_login_error));
        }
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        // A null object means the Graph request failed; every failure branch here also hides the
        // loading message shown in requestFbUserInfo.
        if (object != null) {
            try {
                fbDetails.facebook_id = object.getString("id");
                fbDetails.full_name = object.getString("name");
                // optString lets a missing email through, while id, name and the nested
                // picture.data.url use getters that throw JSONException when absent, which lands
                // in the catch below.
                fbDetails.email = object.optString("email");
                pictureJson = object.getJSONObject("picture");
                dataJson = pictureJson.getJSONObject("data");
                fbDetails.profile_pic = dataJson.getString("url");
                // Only "male" or "female" is passed on; any other value, or a missing field, is
                // stored as "other".
                if (object.optString("gender").equals("male") || object.optString("gender").equals("female")) {
                    fbDetails.gender = object.getString("gender");
                } else {
                    fbDetails.gender = "other";
                }
                // Stays disabled until onResponse or onFailure re-enables it, so a second tap
                // cannot start another registration while one is pending.
                fbLoginButton.setEnabled(false);
                registerCall = ApiClient.createService(PostFbUserData.class).request(fbDetails.facebook_id, fbDetails.full_name, fbDetails.email, fbDetails.profile_pic, fbDetails.gender, "0");
                registerCall.enqueue(this);
            } catch (JSONException e) {
                hideLoading();
                showErrorAndLogout(getString(R.string.fb_login_error));
            }
        } else {
            hideLoading();
            showErrorAndLogout(getString(R.string.fb_login_error));
        }
    }

    public void requestFbUserInfo(LoginResult loginResult) {
        showLoadingWithMessage(getString(R.string.saving_usr_detail));
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), this);
        Bundle parameters = new Bundle();
        // Asks for a 200x200 picture; onCompleted reads its address from picture.data.url.
        parameters.putString("fields", "id,name,email,picture.width(200).height(200),gender");
        request.setParameters(parameters);
        // Runs asynchronously and reports to onCompleted; the loading message stays up until a
        // later callback hides it.
        request.executeAsync();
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
            // Without this forwarding the LoginButton would never reach onSuccess, onCancel or
            // onError.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            showErrorAndLogout(getString(R.string.fb_login_error));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.asuc_fb_btn) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_choice);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.xCoordinate);

        // saving the statusbar Height
        if (!(AppPreferences.getInstance().getStatusBarHeight() > 0)) {
            int statusBarHeight = AppUtils.getStatusBarHeight();
            AppPreferences.getInstance().setStatusBarHeight(statusBarHeight);
        }
        // The SDK and callbackManager are prepared before the button is found, because
        // registerCallback below needs the manager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        fbLoginButton = (LoginButton) findViewById(R.id.asuc_fb_btn);
        // Email has to be requested here because onSuccess rejects any token that lacks it.
        fbLoginButton.setReadPermissions("email", "public_profile", "user_friends");
        fbLoginButton.registerCallback(callbackManager, this);
    }

    @Override
    public void onFailure(Call<ServerUserProfileDM> call, Throwable t) {
        fbLoginButton.setEnabled(true);
        hideLoading();
        // A network failure leaves the Facebook session logged in; only a snackbar is shown and
        // the button works again.
        AppUtils.showNetworkError(coordinatorLayout, t);
    }

    @Override
    public void onResponse(Call<ServerUserProfileDM> call, Response<ServerUserProfileDM> response) {
        fbLoginButton.setEnabled(true);
        hideLoading();
        // The button and loading message were reset above for every outcome. A successful response
        // with a null body does nothing further, leaving the user on this screen.
        if (AppUtils.isSuccessfulResponse(response)) {
            ServerUserProfileDM profileDM = response.body();
            if (profileDM != null) {
                SignUpUserDM user = new SignUpUserDM();
                user.setServer_profile_url(profileDM.getProfile_pic());
                user.setStatus(profileDM.getStatus());
                user.setName(profileDM.getFull_name());
                user.setMobile(profileDM.getContact());
                user.setEmail(profileDM.getEmail());
                user.setUser_ref_code(profileDM.getReferral_code());
                user.setPlaystore_shown(profileDM.isGprd_shown());
                user.setUser_rating(profileDM.getApp_rating());
                // fbDetails adds the Facebook id and gender taken from the Graph response to the
                // fields copied from the server profile.
                if (fbDetails != null) {
                    user.setFb_id(fbDetails.facebook_id);
                    user.setGender(fbDetails.gender);
                }
                AppPreferences.getInstance().saveUser(user);
                AppPreferences.getInstance().setToken(profileDM.getToken());
                AppPreferences.getInstance().setAccountType(profileDM.getAccount_type());
                AppPreferences.getInstance().setFbLogin(true);
                AppPreferences.getInstance().setProfileFlag(true);
                // New users go to the referral screen; returning users go to the main screen, and
                // only that path logs the sign_up analytics event.
                if (profileDM.isNew_user()) {
                    openReferral();
                } else {
                    openMain();
                }
            }
        } else {
            // On a non-successful response the Facebook session stays logged in and the response's
            // error text appears in a snackbar.
            AppUtils.showSnackbar(coordinatorLayout, CommonUtils.getResponseErrorMessage(response));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
