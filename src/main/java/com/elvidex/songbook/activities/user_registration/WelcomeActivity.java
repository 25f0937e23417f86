/*
 * Shows a four-page intro slider over a parallax background, with Facebook sign-up on the same
 * screen. After the first layout pass Picasso loads the background into this activity as a Target;
 * onBitmapLoaded applies it, and only then does setupPager attach the adapter, page dots and next
 * button. Page scrolling is turned into a percentage that moves the background. LoginButton
 * results come through onActivityResult; onSuccess checks the email permission, a Graph request
 * fills fbDetails, onCompleted posts it to the server, and onResponse saves the profile before
 * opening the referral or main screen.
 */
package com.elvidex.songbook.activities.user_registration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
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
import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.activities.BaseActivity;
import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.custom_classes.ParallaxBackground;
import com.elvidex.songbook.custom_classes.UbuntuFontTextView;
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

public class WelcomeActivity extends BaseActivity implements Target, FacebookCallback<LoginResult>, GraphRequest.GraphJSONObjectCallback, Callback<ServerUserProfileDM> {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private TextView skipButton;
    /**
     * One layout resource per intro page; the page count, the number of dots and the last-page
     * check in onPageSelected all follow its length.
     */
    private int[] layoutIds;
    IntroPagerAdapter pagerAdapter;
    ParallaxBackground parallaxBackground;

    // Facebook related
    JSONObject pictureJson, dataJson;
    /**
     * Created in onSuccess before the Graph request, then filled in onCompleted and read in
     * onResponse.
     */
    UserFbDetails fbDetails;
    CallbackManager callbackManager;
    Call<ServerUserProfileDM> registerCall;
    AccessToken accessToken;
    LoginButton fbLoginButton;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int pageNumber, float positionOffset, int positionOffsetPixels) {
            // Turns the scroll position into a percentage of the page count: halfway from page 1
            // to page 2 with four pages gives (1 + 0.5) * 100 / 4 = 37.5, cast to 37, and resting
            // on the last page (index 3) gives 75. setupPager assigns pagerAdapter before adding
            // this listener, so it is never null here.
            float percent = (pageNumber + positionOffset) * 100 / (pagerAdapter.getCount());
            setParallaxPercent((int) percent);
        }

        @Override
        public void onPageSelected(int currentPage) {
            updateDots(currentPage);
            // The button is hidden on the last page, where its click handler has no later page to
            // move to; on every other page it is shown with the "next" text.
            if (currentPage == layoutIds.length - 1) {
                // last page: hide the next button
                skipButton.setVisibility(View.GONE);
            } else {
                skipButton.setVisibility(View.VISIBLE);
                skipButton.setText(getResources().getString(R.string.next));
            }
        }
    };

    /**
     * A null bitmap falls back to the bundled intro_bg drawable, although onBitmapLoaded only
     * calls this with a non-null bitmap.
     */
    private void applyBackground(Bitmap bitmap) {
        Drawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(getResources(), bitmap);
        } else {
            drawable = getResources().getDrawable(R.drawable.intro_bg);
        }
        // The view needs a nonzero size, which the layout listener in onCreate ensures before the
        // load starts; if this check fails, setupPager is never called and the pager stays empty.
        if (drawable != null && parallaxBackground.getWidth() > 0 && parallaxBackground.getHeight() > 0) {
            Log.d("WelcomeActivity", " upper");
            // The pager is set up only from these two branches: exactly API 16 uses setBackground,
            // higher levels use setBackgroundDrawable, and lower levels enter neither.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                parallaxBackground.setBackground(drawable);
                setupPager();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                parallaxBackground.setBackgroundDrawable(drawable);
                setupPager();
            }
        }
    }

    private void showErrorAndLogout(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        LoginManager.getInstance().logOut();
    }

    private void updateDots(int currentPage) {
        TextView[] dots = new TextView[layoutIds.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        // Every dot is rebuilt on each call after the old ones are removed, so the row always
        // holds one dot per layout.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // Html.fromHtml turns the entity into the single character that is shown as a dot.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(25);
            // Inactive dots take their colour from the current page's index rather than their own,
            // so the whole row changes colour from page to page; both colour arrays need at least
            // as many entries as there are pages.
            dots[i].setTextColor(colorsInactive[currentPage]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 10, 0);
            params.gravity = Gravity.TOP;
            dots[i].setLayoutParams(params);
            dotsLayout.addView(dots[i]);
        }

        // The selected dot is made larger, 30 instead of 25, gets a small top margin and takes its
        // colour from the active array at the same index.
        if (dots.length > 0) {
            dots[currentPage].setTextSize(30);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 4, 10, 0);
            params.gravity = Gravity.TOP;
            dots[currentPage].setLayoutParams(params);
            dots[currentPage].setTextColor(colorsActive[currentPage]);
        }
    }

    /**
     * Returns the index of the page that lies offset pages after the current one
     *
     * @param offset number of pages to move forward
     */
    private int getPositionAfter(int offset) {
        // For example, on page 2 with offset 1 this returns 3; the caller checks the upper bound,
        // this method does not.
        int current = viewPager.getCurrentItem();
        return current + offset;
    }

    private void openReferral() {
        Intent intent = new Intent(WelcomeActivity.this, ReferralActivity.class);
        startActivity(intent);
        finish();
    }

    private void openMain() {
        AppUtils.logAnalyticsEvent("sign_up", null, this);
        Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the main screen cannot
        // return to the intro.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }

    private void setupPager() {
        // Starts the dots on page 0, because the page listener only fires on later page changes.
        updateDots(0);
        makeStatusBarTransparent();
        pagerAdapter = new IntroPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = getPositionAfter(1);
                Log.d("WelcomeActivity", "current " + current);
                // With four layouts, on the last index 3 the next position is 4, which fails this
                // check, so a click there does nothing.
                if (current < layoutIds.length) {
                    viewPager.setCurrentItem(current);
                }
            }
        });
    }

    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect while the window draws system bar backgrounds,
            // which this flag turns on; together with the layout flags from onCreate the
            // background shows through the bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (bitmap != null) {
            // Picasso delivers this on the main thread, so the background and pager views can be
            // changed directly.
            applyBackground(bitmap);
        }
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        Log.d("HOME_IMAGES", "cb ths opl ");
    }

    // FB callbacks
    @Override
    public void onError(FacebookException error) {
        showErrorAndLogout(getString(R.string.fb_login_error));
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.d("FB_LOG_BUG", "on success");
        // Uses the SDK's current token rather than the one in loginResult for both the null check
        // and the permission check.
        accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Log.d("FB_LOG_BUG", "on success 1");
            Set<String> set = accessToken.getPermissions();
            // A token that lacks the declined-or-missing email permission is rejected and logged
            // out, because registration sends the email.
            if (set!=null && set.contains("email")) {
                fbDetails = new UserFbDetails();
                requestFbUserInfo(loginResult);
            } else {
                showErrorAndLogout(getString(R.string.fb_permission_error));
            }
        } else {
            Log.d("FB_LOG_BUG", "on success 2");
            showErrorAndLogout(getString(R.string.fb_login_error));
        }
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        // A null object means the Graph request failed; each failure branch also hides the loading
        // message shown in requestFbUserInfo.
        if (object != null) {
            try {
                fbDetails.facebook_id = object.getString("id");
                fbDetails.full_name = object.getString("name");
                // A missing email is allowed through optString, whereas id, name and
                // picture.data.url throw JSONException when absent and reach the catch below.
                fbDetails.email = object.optString("email");
                pictureJson = object.getJSONObject("picture");
                dataJson = pictureJson.getJSONObject("data");
                fbDetails.profile_pic = dataJson.getString("url");
                // Any gender other than "male" or "female", including a missing one, becomes
                // "other".
                if (object.optString("gender").equals("male") || object.optString("gender").equals("female")) {
                    fbDetails.gender = object.getString("gender");
                } else {
                    fbDetails.gender = "other";
                }
                // Kept disabled until onResponse or onFailure, so a second registration cannot
                // start while one is pending.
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
        // Requests a 200x200 picture; onCompleted reads its address from picture.data.url.
        parameters.putString("fields", "id,name,email,picture.width(200).height(200),gender");
        request.setParameters(parameters);
        // Asynchronous; the result arrives in onCompleted, and the loading message stays until a
        // later callback hides it.
        request.executeAsync();
    }

    void setParallaxPercent(int percent) {
        // The percentage from onPageScrolled is passed unchanged to the background view.
        parallaxBackground.setPercent(percent);
    }

    @Override
    public void onCancel() {
        showErrorAndLogout(getString(R.string.cancel_fb_login));
    }


    public class IntroPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // position indexes layoutIds directly, which stays in range because getCount returns
            // that array's length.
            View view = inflater.inflate(layoutIds[position], container, false);
            // Every intro layout must contain header_tv as a UbuntuFontTextView, or this cast or
            // the getPaint call below fails.
            UbuntuFontTextView textView = (UbuntuFontTextView) view.findViewById(R.id.header_tv);
            // A vertical gradient from y 0 to the text size in pixels spans one line of the
            // heading; CLAMP extends the end colours beyond that range.
            LinearGradient gradient = new LinearGradient(0.f, 0.f, 0.f, textView.getPaint().getTextSize(), new int[]{WelcomeActivity.this.getResources().getColor(R.color.gradient_start), WelcomeActivity.this.getResources().getColor(R.color.gradient_end)}, new float[]{0, 1}, Shader.TileMode.CLAMP);
            textView.getPaint().setShader(gradient);
            Log.d("WelcomeActivity", "position " + position);
            // The view is added to the container and returned as its own page key;
            // isViewFromObject matches by identity and destroyItem removes that same view.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return layoutIds.length;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook uses it
        if (callbackManager != null) {
            // Without this forwarding the LoginButton's callbacks would never run.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            showErrorAndLogout(getString(R.string.fb_login_error));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // lay the content out behind the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Lays the content out behind the status bar; makeStatusBarTransparent later clears
            // the bar's colour so the background shows through.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The display size in pixels is stored so the Picasso load below can resize the background
        // to exactly the screen.
        AppPreferences.getInstance().setIntroWidth(displayMetrics.widthPixels);
        AppPreferences.getInstance().setIntroHeight(displayMetrics.heightPixels);
        // Measured only while no positive height is stored, so the value is computed once and
        // reused.
        if (!(AppPreferences.getInstance().getStatusBarHeight() > 0)) {
            int statusBarHeight = AppUtils.getStatusBarHeight();
            AppPreferences.getInstance().setStatusBarHeight(statusBarHeight);
        }


        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton = (TextView) findViewById(R.id.aw_skip);
        parallaxBackground = (ParallaxBackground) findViewById(R.id.masterBackground);
        // Adding layouts
        layoutIds = new int[]{
                R.layout.intro_slider1,
                R.layout.intro_slider2,
                R.layout.intro_slider3,
                R.layout.intro_slider4
        };

        // Waits for the first layout so the background view has a size when applyBackground checks
        // it; removing the listener at once stops later layout passes from loading the image
        // again.
        parallaxBackground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = parallaxBackground.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
                // centerCrop with resize scales the image to cover the stored width and height and
                // crops the overflow; the result is delivered to onBitmapLoaded.
                Picasso.with(WelcomeActivity.this).load(R.drawable.intro_bg).centerCrop().resize(AppPreferences.getInstance().getIntroWidth(), AppPreferences.getInstance().getIntroHeight()).into(WelcomeActivity.this);
            }
        });

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        fbLoginButton = (LoginButton) findViewById(R.id.aw_fb_login);
        fbLoginButton.setReadPermissions("email", "public_profile", "user_friends");
        // Email must be requested because onSuccess rejects tokens without it.
        fbLoginButton.registerCallback(callbackManager, this);
    }

    @Override
    public void onFailure(Call<ServerUserProfileDM> call, Throwable t) {
        fbLoginButton.setEnabled(true);
        hideLoading();
        // A network failure here shows a message built from the throwable and also logs the
        // Facebook session out.
        showErrorAndLogout(CommonUtils.getNetworkErrorMessage(t));
    }

    @Override
    public void onResponse(Call<ServerUserProfileDM> call, Response<ServerUserProfileDM> response) {
        fbLoginButton.setEnabled(true);
        hideLoading();
        // The button and loading message were reset above for every outcome; a successful response
        // with a null body leaves the user on this screen.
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
                if (fbDetails != null) {
                    user.setFb_id(fbDetails.facebook_id);
                    user.setGender(fbDetails.gender);
                }
                AppPreferences.getInstance().saveUser(user);
                AppPreferences.getInstance().setToken(profileDM.getToken());
                AppPreferences.getInstance().setAccountType(profileDM.getAccount_type());
                AppPreferences.getInstance().setFbLogin(true);
                AppPreferences.getInstance().setProfileFlag(true);
                // New users see the referral screen first; only returning users reach openMain and
                // its sign_up analytics event.
                if (profileDM.isNew_user()) {
                    openReferral();
                } else {
                    openMain();
                }
            }
        } else {
            // A non-successful response shows its error message and logs the Facebook session out,
            // so the user starts the login again.
            showErrorAndLogout(CommonUtils.getResponseErrorMessage(response));
        }
    }
}
