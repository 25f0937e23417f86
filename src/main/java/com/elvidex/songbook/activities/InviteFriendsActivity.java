/*
 * Shows the user's referral code and shares an invite text containing it, either to a specific app
 * chosen by package name or through the system chooser. The code is read from the saved user; when
 * it is empty, the profile is requested from the server and the result comes back through the
 * onProfileLoaded or onError listener methods. A code received from the server is displayed and
 * saved into the stored user, so later visits skip the request.
 */
package com.elvidex.songbook.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.local.user_registration.SignUpUserDM;
import com.elvidex.songbook.data_models.retrofit.registration.ServerUserProfileDM;
import com.elvidex.songbook.interfaces.retrofit.registration.GETUserProfile;
import com.elvidex.songbook.network.callbacks.UserProfileCallback;
import com.swinguff.android.R;

import retrofit2.Call;

public class InviteFriendsActivity extends BaseActivity implements UserProfileCallback.UserProfileListener {
    ImageView whatsappButton,facebookButton,messengerButton;
    TextView moreOptionsButton,codeText;
    CoordinatorLayout rootLayout;
    String referralCode;
    Call<ServerUserProfileDM> profileCall;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friend);
        rootLayout = (CoordinatorLayout)findViewById(R.id.if_root);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Refer friends");
        }
        codeText = (TextView) findViewById(R.id.if_code);
        // If the stored code is empty, it is reset to "" and fetched below; a loading message
        // stays up until a listener method hides it.
        referralCode = AppPreferences.getInstance().getSavedUser().getUser_ref_code();
        bindViews();
        if(!AppUtils.isNotEmpty(referralCode)){
            referralCode ="";
            profileCall = ApiClient.createService(GETUserProfile.class, AppPreferences.getInstance().getToken()).get();
            showLoadingWithMessage("Getting your referral code");
            profileCall.enqueue(new UserProfileCallback(InviteFriendsActivity.this));
        }
    }
    /**
     * Limits the share to one package; ActivityNotFoundException means that app is not installed.
     * The fallback call uses a different package, so at most one retry happens before the toast.
     */
    private void shareToApp(String pack){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.setPackage(pack);
        share.putExtra(Intent.EXTRA_TEXT, buildShareText());
        try {
            startActivity(share);
        }catch (ActivityNotFoundException anfe){
            // fall back to Messenger Lite when Messenger is not installed
            if(pack.equals("com.facebook.orca")){
                shareToApp("com.facebook.mlite");
            }else Toast.makeText(this,"App not found on this device",Toast.LENGTH_LONG).show();
        }
    }
    private void bindViews(){
        // May show an empty code until onProfileLoaded fills it in.
        codeText.setText(referralCode);
        whatsappButton = (ImageView) findViewById(R.id.if_whatsapp);
        facebookButton = (ImageView) findViewById(R.id.if_facebook);
        messengerButton = (ImageView) findViewById(R.id.if_messenger);
        moreOptionsButton = (TextView) findViewById(R.id.if_other_options);
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.whatsapp");
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.facebook.katana");
            }
        });
        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.facebook.orca");
            }
        });
        moreOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareViaChooser();
            }
        });
    }
    private String buildShareText(){
        // Uses the current referralCode, so a share before the profile loads sends the text with
        // an empty code; the store link is built from the fixed package id.
        return getResources().getString(R.string.referal_text,getString(R.string.app_name),referralCode,getString(R.string.app_name),getString(R.string.play_store_link, "com.swinguff.android"));
    }
    private void shareViaChooser(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,buildShareText());
        sendIntent.setType("text/plain");
        // With no package set, any app that accepts plain text can receive the invite.
        startActivity(Intent.createChooser(sendIntent, "Send link"));
    }

    @Override
    public void onProfileLoaded(ServerUserProfileDM userProfile) {
        // The result is applied only while the activity is alive; a null profile just hides the
        // loading message.
        if(isAlive){
            hideLoading();
            if(userProfile != null ){
                referralCode = userProfile.getReferral_code();
                SignUpUserDM currentUser = AppPreferences.getInstance().getSavedUser();
                // The code is shown and saved only when a saved user exists and the code is
                // non-empty; otherwise it is reset and an error toast appears.
                if(currentUser != null && AppUtils.isNotEmpty(referralCode)){
                    codeText.setText(referralCode);
                    currentUser.setUser_ref_code(referralCode);
                    AppPreferences.getInstance().saveUser(currentUser);
                }
                else {
                    referralCode ="";
                    Toast.makeText(this,"Error in generating referral code",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onError(String error) {
        // Unlike onProfileLoaded, this runs whether or not the activity is alive.
        referralCode = "";
        hideLoading();
        AppUtils.showSnackbar(rootLayout,error);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            // Up behaves the same as the back button; true is returned for every item.
            onBackPressed();
        }
        return true;
    }
}
