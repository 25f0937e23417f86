/*
 * Reads a code from the text field and sends it with the stored user token through the
 * PostReferralCode service. The Retrofit callback is this activity. Success and skip both go
 * through openMain, which logs the sign-up analytics event and starts a fresh task. A failed
 * request or an error reply re-enables the button and keeps the user on this screen.
 */
package com.elvidex.songbook.activities.user_registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.activities.BaseActivity;
import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.data_models.local.user_registration.ReferalCode;
import com.elvidex.songbook.data_models.retrofit.registration.PostReferralCode;
import com.swinguff.android.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shown once after the first sign-up. The user may send a friend's referral code or skip; both
 * lead to MainActivity.
 */
public class ReferralActivity extends BaseActivity implements View.OnClickListener, Callback<ReferalCode> {
    CoordinatorLayout coordinatorLayout;
    EditText codeField;
    TextView submitButton;
    TextView skipButton;
    /**
     * Kept in a field; its response is handled by this activity's onResponse and onFailure.
     */
    Call<ReferalCode> referralCall;

    private void openMain() {
        AppUtils.logAnalyticsEvent("sign_up", null, this);
        Intent mainIntent = new Intent(ReferralActivity.this, MainActivity.class);
        // Clearing the task leaves MainActivity as the only screen, so back does not return to
        // registration.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }

    private void sendCode() {
        String code = codeField.getText().toString().trim();
        // Whitespace-only input is trimmed to empty and rejected before any request is made.
        if (code.isEmpty()) {
            codeField.setError(getString(R.string.referral_empty));
            return;
        }
        // The button stays disabled while a request is pending, so repeated taps do not send the
        // code twice; both callbacks enable it again.
        submitButton.setEnabled(false);
        showLoadingWithMessage(getString(R.string.wait));
        referralCall = ApiClient.createService(PostReferralCode.class, AppPreferences.getInstance().getToken()).request(code);
        referralCall.enqueue(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ar_submit_btn) {
            sendCode();
        } else if (id == R.id.ar_skip) {
            openMain();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.referral_title));
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.ar_root);
        codeField = (EditText) findViewById(R.id.ar_code_et);
        submitButton = (TextView) findViewById(R.id.ar_submit_btn);
        skipButton = (TextView) findViewById(R.id.ar_skip);
        submitButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    @Override
    public void onFailure(Call<ReferalCode> call, Throwable t) {
        submitButton.setEnabled(true);
        hideLoading();
        // A transport failure such as no network or a timeout lands here rather than in
        // onResponse.
        AppUtils.showNetworkError(coordinatorLayout, t);
    }

    @Override
    public void onResponse(Call<ReferalCode> call, Response<ReferalCode> response) {
        submitButton.setEnabled(true);
        hideLoading();
        // A non-2xx status still reaches onResponse. The server's error message is shown, and the
        // user stays to retry or skip.
        if (response.isSuccessful()) {
            Log.d("ReferralActivity", "referral code sent " + response.code());
            openMain();
        } else {
            AppUtils.showSnackbar(coordinatorLayout, CommonUtils.getResponseErrorMessage(response));
        }
    }
}
