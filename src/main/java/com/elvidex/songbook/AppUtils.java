/*
 * Static helpers for an Android app: reading the status-bar height, opening SQLite databases,
 * loading images with Picasso, submitting background runnables to a shared executor, launching
 * activities, showing snackbars, empty-state panels and ShowcaseView overlays, plus small null and
 * range checks. One friendship status integer drives several methods: icon, text color, button
 * label, result message, confirmation dialog and the network call. A status added or remapped in
 * one of them therefore has to be changed in the others too. Class initialisation reads the
 * executor singleton and two colors from the application context. That context must already be
 * available the first time any member here is used.
 */
package com.elvidex.songbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.elvidex.songbook.activities.BaseActivity;
import com.elvidex.songbook.activities.EditProfileActivity;
import com.elvidex.songbook.activities.ViewImageActivity;
import com.elvidex.songbook.activities.YoutubeActivity;
import com.elvidex.songbook.activities.friends.SearchFriendActivity;
import com.elvidex.songbook.custom_classes.DefaultExecutorSupplier;
import com.elvidex.songbook.custom_classes.NextSongRunnable;
import com.elvidex.songbook.custom_classes.ShuffleSongPicker;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.data_models.retrofit.friends.RecomFriendDM;
import com.elvidex.songbook.database.DatabaseHelper;
import com.elvidex.songbook.interfaces.retrofit.friends.AcceptRequest;
import com.elvidex.songbook.interfaces.retrofit.friends.POSTDeclineRequest;
import com.elvidex.songbook.interfaces.retrofit.friends.POSTSendRequest;
import com.elvidex.songbook.interfaces.retrofit.friends.POSTUnfollowUser;
import com.elvidex.songbook.network.DialogHelper;
import com.elvidex.songbook.tasks.FriendsSyncRunnable;
import com.elvidex.songbook.tasks.PreviousSongRunnable;
import com.elvidex.songbook.tasks.ProfilePicTarget;
import com.elvidex.songbook.tasks.SongStatsThread;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every member is static, so the public constructor is never needed to reach the helpers.
 */
public class AppUtils {
    /**
     * Read once when the class loads. Each execute or schedule method below checks it for null and
     * silently skips the work if it is null.
     */
    private static DefaultExecutorSupplier threadManager = DefaultExecutorSupplier.getInstance();
    /**
     * Both colors are read once during static initialisation through
     * ApplicationContext.getAppContext(). If that returns null at this point, the resulting
     * NullPointerException makes the class fail to initialise, and every later use of AppUtils
     * fails too.
     */
    private static int midGrayColor = ApplicationContext.getAppContext().getResources().getColor(R.color.mid_gray);
    private static int whiteColor = ApplicationContext.getAppContext().getResources().getColor(R.color.white);

    public AppUtils() {
    }

    /**
     * Looks up the platform's own "status_bar_height" dimension by name and converts it to whole
     * pixels. If the resource cannot be found, the height stays 0.
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = ApplicationContext.getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no resource of that name exists, so only a positive id is
        // resolved.
        if(resourceId > 0) {
            statusBarHeight = ApplicationContext.getAppContext().getResources().getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }

    /**
     * Statuses 2, 4, 5, 8 and 9 get small_follow_gradient. Every other value, including 0, 1, 3,
     * 6, 7, negatives and numbers above 9, gets follow_simple_bg. This is the same split
     * getFriendshipColor uses to choose white or mid gray.
     */
    public static int getFriendshipIconRes(int status) {
        // This starting value is overwritten on every path through the switch. It only keeps the
        // compiler satisfied that imageRes is assigned.
        int imageRes = R.drawable.follow_simple_bg;
        // A switch jumps straight to the matching label, so cases 5, 8 and 9 still match even
        // though they come after default. The last group needs no break because nothing follows
        // it.
        switch(status) {
            case 0:
            case 1:
                imageRes = R.drawable.follow_simple_bg;
                break;
            case 2:
            case 4:
                imageRes = R.drawable.small_follow_gradient;
                break;
            case 3:
            case 6:
            case 7:
            default:
                imageRes = R.drawable.follow_simple_bg;
                break;
            case 5:
            case 8:
            case 9:
                imageRes = R.drawable.small_follow_gradient;
        }

        return imageRes;
    }

    /**
     * DATABASE PART START
     */
    public static SQLiteDatabase openReadableDatabase(DatabaseHelper dbHelper) {
        // Returns null both when dbHelper is null and when getReadableDatabase throws, because the
        // exception is swallowed. Callers must null-check the result before querying.
        SQLiteDatabase database = null;

        try {
            if (dbHelper != null) {
                database = dbHelper.getReadableDatabase();
            }
        } catch (Exception e) {

        }
        return database;
    }

    /**
     * Works the same way as openReadableDatabase but calls getWritableDatabase. A null helper or
     * any exception gives null, and the cause is not logged.
     */
    public static SQLiteDatabase openWritableDatabase(DatabaseHelper dbHelper) {
        SQLiteDatabase database = null;

        try {
            if (dbHelper != null) {
                database = dbHelper.getWritableDatabase();
            }
        } catch (Exception e) {

        }
        return database;
    }

    /**
     * DATABASE PART END
     */

    /**
     * IMAGE PART START
     */

    private static RelativeLayout.LayoutParams createRuleLayoutParams(Context context, int[] layoutRules) {
        // Returns null for a null context. Every showcase method checks for null before calling
        // setButtonPosition.
        if (context != null) {
            RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Each rule goes through the one-argument addRule, which has no anchor view. Only
            // rules that refer to the parent, such as ALIGN_PARENT_BOTTOM, take effect here.
            if (layoutRules != null && layoutRules.length > 0) {
                for (int r : layoutRules) {
                    btnLp.addRule(r);
                }
            }
            // Converts a 12dp margin to pixels using screen density. For example, density 2.0
            // gives 24px, and density 2.625 gives 31.5, which intValue truncates to 31. The same
            // margin is applied to all four sides.
            int marginDp = 12;
            float factor = context.getResources().getDisplayMetrics().density;
            int margin = (Float.valueOf(marginDp * factor)).intValue();
            btnLp.setMargins(margin, margin, margin, margin);
            return btnLp;
        } else {
            return null;
        }
    }

    /**
     * Picasso.with returns the library's shared singleton, so every loader in this class shares
     * one memory cache and one request queue.
     */
    private static Picasso getPicasso(Context context) {
        return Picasso.with(context);
    }

    /**
     * Does nothing for a null or empty URL, so the view keeps whatever it showed before. A failed
     * load shows the launcher icon. The result is scaled and center-cropped to 200x200 pixels.
     */
    public static void loadImage(Context context, String sourceURL, ImageView destination) {
        if (isNotEmpty(sourceURL)) {
            // Logs every requested URL under the LOAD_PICTURE tag.
            Log.d("LOAD_PICTURE", "source url temp " + sourceURL);
            getPicasso(context)
                    .load(sourceURL)
                    .error(context.getResources().getDrawable(R.mipmap.ic_launcher))
                    .noPlaceholder()
                    .resize(200, 200)
                    .centerCrop()
                    .into(destination);
        }
    }

    /**
     * Delivers the bitmap to a Picasso Target instead of a view. The literal "unknown" is treated
     * like an empty URL, so the launcher icon is loaded in its place. Picasso keeps only a weak
     * reference to a Target, so the caller must hold the Target strongly or the callback may never
     * run.
     */
    public static void loadImageCallback(Context context, String sourceURL, Target callback) {
        if (isNotEmpty(sourceURL) && !sourceURL.equals("unknown")) {
            getPicasso(context)
                    .load(sourceURL)
                    .error(context.getResources().getDrawable(R.mipmap.ic_launcher))
                    .into(callback);
        } else {
            // The fallback path always produces a bitmap, so the Target receives a result even
            // when no URL exists.
            getPicasso(context)
                    .load(R.mipmap.ic_launcher)
                    .into(callback);
        }
    }

    /**
     * Unlike loadImage, an empty or "unknown" URL still loads something: the launcher icon. Both
     * branches crop to 200x200, so the fallback has the same size as a real picture.
     */
    public static void loadCircleImage(Context context, String sourceURL, CircleImageView imageView) {
        if (isNotEmpty(sourceURL) && !sourceURL.equals("unknown")) {
            getPicasso(context)
                    .load(sourceURL)
                    .error(context.getResources().getDrawable(R.mipmap.ic_launcher))
                    .resize(200, 200)
                    .centerCrop()
                    .into(imageView);
        } else {
            getPicasso(context)
                    .load(R.mipmap.ic_launcher)
                    .resize(200, 200)
                    .centerCrop()
                    .into(imageView);
        }
    }

    /**
     * The main URL wins when it is non-null, non-empty and not "unknown". Otherwise backup is
     * tried. If backup is also null or empty, nothing is loaded and the view keeps its current
     * image.
     */
    public static void loadCircleImageWithFallback(Context context, String main, String backup, CircleImageView imageView) {
        if (main != null && !main.isEmpty() && !main.equals("unknown")) {
            if (!main.isEmpty()) {
                getPicasso(context)
                        .load(main)
                        .error(context.getResources().getDrawable(R.mipmap.ic_launcher))
                        .noPlaceholder()
                        .resize(200, 200)
                        .centerCrop()
                        .into(imageView);
            }
        } else {
            // Unlike main, backup is not checked against "unknown", so that literal would be sent
            // to Picasso as a URL.
            if (isNotEmpty(backup)) {
                getPicasso(context)
                        .load(backup)
                        .error(context.getResources().getDrawable(R.mipmap.ic_launcher))
                        .noPlaceholder()
                        .resize(200, 200)
                        .centerCrop()
                        .into(imageView);
            }
        }

    }

    /**
     * The target width comes from AppPreferences.getIntroWidth(). A height of 0 tells Picasso to
     * keep the aspect ratio, and Picasso rejects a resize where both sides are 0, so the intro
     * width must be positive. ic_sample_song is shown while the request is in flight.
     */
    public static void loadPlaceholderImage(Context context, String sourceURL, ImageView destination) {
        if (isNotEmpty(sourceURL)) {
            getPicasso(context)
                    .load(sourceURL)
                    .error(context.getResources().getDrawable(R.mipmap.ic_launcher))
                    .placeholder(context.getResources().getDrawable(R.drawable.ic_sample_song))
                    .resize(AppPreferences.getInstance().getIntroWidth(), 0)
                    .into(destination);
        }
    }

    /**
     * Visibility is changed only when the bar is not already visible. The log line still runs on
     * every call with a non-null bar.
     */
    public static void showProgress(ProgressBar p) {
        if (p != null) {
            if (p.getVisibility() != View.VISIBLE) {
                p.setVisibility(View.VISIBLE);
            }
            Log.d("VIEW_PAGER_BUG", "progress bar visible");
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar gives up its layout space.
     */
    public static void hideProgress(ProgressBar p) {
        if (!(p == null) && p.getVisibility() != View.GONE) {
            p.setVisibility(View.GONE);
        }
    }

    /**
     * IMAGE PART END
     */

    /**
     * THREADS PART START
     */
    public static void executeTask(PreviousSongRunnable mPreviousInstanceToDoRunnable) {
        // A null runnable, or a missing executor, is dropped without an error. The overloads of
        // executeTask are chosen at compile time from the argument's static type.
        if (threadManager != null && mPreviousInstanceToDoRunnable != null) {
            Log.d("PLAY_NEXT_ASYNC", "stating thread");
            threadManager.getThreadPoolExecutor().execute(mPreviousInstanceToDoRunnable);
        }
    }

    /**
     * Wraps the song id in a new SongStatsThread on every call and runs it on the shared pool. A
     * null id starts nothing.
     */
    public static void executeSongTask(String songId) {
        if (threadManager != null && songId != null) {
            SongStatsThread songStatsRunnable = new SongStatsThread(songId);
            threadManager.getThreadPoolExecutor().execute(songStatsRunnable);
        }
    }

    /**
     * Same pattern as the PreviousSongRunnable overload, and it logs under the same
     * PLAY_NEXT_ASYNC tag.
     */
    public static void executeTask(NextSongRunnable mNextInstanceToDoRunnable) {
        if (threadManager != null && mNextInstanceToDoRunnable != null) {
            Log.d("PLAY_NEXT_ASYNC", "stating thread");
            threadManager.getThreadPoolExecutor().execute(mNextInstanceToDoRunnable);
        }
    }

    /**
     * Runs the shuffle picker on the same shared pool as the other song tasks, so its order
     * relative to them depends on the pool.
     */
    public static void executeTask(ShuffleSongPicker mShufflerToDoRunnable) {
        if (threadManager != null && mShufflerToDoRunnable != null) {
            threadManager.getThreadPoolExecutor().execute(mShufflerToDoRunnable);
        }
    }

    /**
     * Runs the profile picture download on the shared pool. This overload checks only
     * threadManager, not its argument.
     */
    public static void executeTask(ProfilePicTarget mPicDownloadThread) {
        if (threadManager != null) {
            threadManager.getThreadPoolExecutor().execute(mPicDownloadThread);
        }
    }

    /**
     * Schedules one run, one second from now, on the scheduled executor. It does not repeat.
     * Calling it twice schedules two independent runs.
     */
    public static void scheduleFriendsSync(FriendsSyncRunnable syncRunnable) {
        if (threadManager != null && syncRunnable != null) {
            threadManager.getScheduledExecutor().schedule(syncRunnable, 1, TimeUnit.SECONDS);
        }
    }
    /**
     * THREADS PART END
     */

    public static int getFriendshipColor(int status){
        // Statuses 2, 4, 5, 8 and 9 return white. Every other value, including unknown ones, falls
        // through to mid gray. This matches the gradient versus simple-background split in
        // getFriendshipIconRes.
        if (status == 1) {
            return midGrayColor;
        } else if (status == 0) {
            return midGrayColor;
        } else if (status == 6) {
            return midGrayColor;
        } else if (status == 3) {
            return midGrayColor;
        } else if (status == 2 || status == 4) {
            return whiteColor;
        } else if (status == 5 || status == 8 || status == 9) {
            return whiteColor;
        } else {
            return midGrayColor;
        }
    }

    public static String getFriendshipResultMessage(int status) {
        // Unlisted statuses such as 4, 6 and 7 get "Successfully done". Statuses 5, 8 and 9 get an
        // empty string. If that empty string is passed to showSnackbar while online, it becomes
        // the server_unknown_error text.
        if (status == 1) {
            return "Started following";
        } else if (status == 0) {
            return "Request sent";
        } else if (status == 2) {
            return "Stopped following";
        } else if (status == 5 || status == 8 || status == 9) {
            return "";
        } else if (status == 3) {
            return "Successfully blocked";
        } else {
            return "Successfully done";
        }
    }

    // Takes the text after `filename="` and drops the last two characters of the header.
    public static String extractFilename(String header) {
        // Stays null when the header is null or empty, when it has no "filename", or when that
        // word sits too close to the end to leave a value.
        String result = null;

        if(isNotEmpty(header)){
            // Uses the last occurrence, so text after an earlier "filename" is ignored.
            int position = header.lastIndexOf("filename");
            if(position >= 0 && position < header.length()){
                // The offset of 10 skips the eight letters of filename plus the '=' and the
                // opening quote. For 'attachment; filename="a.mp3";' position is 12, start is 22,
                // and end is 29 - 2 = 27, which gives "a.mp3".
                int start_position = position + 10;
                int end_position = header.length() - 2;
                // When removing two characters would leave no room after start, the substring runs
                // to the end of the header instead. For 'filename="x' start is 10 and end would be
                // 9, so end becomes 11 and the result is "x".
                if(end_position <= start_position){
                    end_position = header.length();
                }
                // Keeps substring from getting a start beyond the string. A header that is just
                // "filename" has start 10 and length 8, so it returns null.
                if(start_position < header.length()){
                    result = header.substring(start_position, end_position);
                }
            }
        }

        return result;
    }

    public static boolean isValidSongIndex(int i, ArrayList<SongDM> songs) {
        // False for a null list, a negative index or an index at or past size(). Callers can index
        // songs directly when this returns true.
        return songs != null && i >= 0 && i < songs.size();
    }

    public static FriendSongDM getFriendSongAt(int position, ArrayList<FriendSongDM> songs) {
        FriendSongDM song = null;
        // Returns null instead of throwing for a null list or an out-of-range position, so callers
        // must null-check the song.
        if (songs != null && position >= 0 && position < songs.size()) {
            song = songs.get(position);
        }

        return song;
    }

    // A marked count of -1 means nothing has been marked yet.
    public static boolean isCountIntervalReached() {
        // The marked and current values are both session counters kept by AppPreferences, and the
        // step is the required gap between them.
        int markedCount = AppPreferences.getInstance().getRateSession();
        int currentCount = AppPreferences.getInstance().getSessionValue();
        // For example, marked 3, current 8 and step 5 gives 8 - 3 = 5 >= 5, which is true. A
        // current value of 7 gives false. A marked value of -1 is always false, whatever the
        // counts.
        return markedCount != -1 && currentCount - markedCount >= AppPreferences.getInstance().getRateStep();
    }

    public static String getFriendshipButtonText(Context context, int status){
        // Stays null for a null context and for any status not listed below, such as 3 or values
        // above 9. Status 7 gives an empty string instead, so callers can tell the two apart.
        String result = null;

        if(context != null){
            if (status == 1) {
                result = context.getResources().getString(R.string.following_btn);
            } else if (status == 0) {
                result = context.getResources().getString(R.string.requested_btn);
            } else if (status == 6) {
                result = context.getResources().getString(R.string.edit_profile);
            } else if (status == 7) {
                result = "";
            } else if (status == 5 || status == 8 || status == 9) {
                result = context.getResources().getString(R.string.accept);
            } else if (status == 2 || status == 4) {
                result = context.getResources().getString(R.string.not_following_btn);
            }
        }

        return result;
    }

    public static void showFriendshipDialog(int status, DialogHelper helper) {
        // A null helper shows nothing. Statuses 3, 7 and any unlisted value leave every string
        // empty, so the check before showDialog skips the dialog.
        if (helper != null) {
            String title = "";
            String message = "";
            String text = "";
            String negativeText = "";
            if (status == 1) {
                title = "Stop following";
                message = "Are you sure?";
                text = "Remove";
            } else if (status == 0) {
                title = "Delete Request";
                message = "Are you sure?";
                text = "Delete";
            } else if (status == 6) {
                title = "";
                message = "";
                text = "";
                // Status 6 opens EditProfileActivity instead of a dialog and returns early. If the
                // helper has no context, the strings stay empty and nothing is shown at all.
                if(helper.getContext() != null){
                    helper.getContext().startActivity(new Intent(helper.getContext(), EditProfileActivity.class));
                    return;
                }
            } else if (status == 2 || status == 4) {
                title = "Follow";
                message = "Are you sure?";
                text = "Follow";
            } else if (status == 5 || status == 8 || status == 9) {
                title = "Accept request";
                message = "Are you sure?";
                text = "Accept";
            }

            // The negative button is always labelled "Cancel", whatever the status.
            negativeText = "Cancel";
            Log.d("SEARCH_FRIEND", "action btn clicked dialog " + title + " " + message + " " + text);
            // Shows the dialog only if at least one of title, message or positive text was set by
            // a status branch above.
            if (!title.isEmpty() || !message.isEmpty() || !text.isEmpty()) {
                helper.showDialog(title, message, text, negativeText, null, false);
            }
        }
    }

    public static void hideKeyboard(Activity activity){
        // The activity must be non-null, because getSystemService is called on it with no check.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openFriendSearch(Context context, String input){
        // Starts no activity for a null context or an empty search string. The text is passed
        // under the key CommonUtils.searchFriendIntent.
        if(context != null){
            if(isNotEmpty(input)) {
                Intent intent = new Intent(context, SearchFriendActivity.class);
                intent.putExtra(CommonUtils.searchFriendIntent, input);
                context.startActivity(intent);
            }
        }
    }

    /**
     * No null checks, so context must be non-null. The file name travels under the "title" extra
     * and the source under "url".
     */
    public static void openImageViewer(Context context, String path, String source, String filename){
        Intent intent = new Intent(context, ViewImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("url", source);
        intent.putExtra("title", filename);
        context.startActivity(intent);
    }

    public static void handleFriendAction(Context context, Callback<ErrorResponse> callback, FriendDM friendDM){
        String src = "";
        // Each handled status sends exactly one authenticated request with the friend's contact,
        // using the token stored in AppPreferences. enqueue runs it asynchronously, and the
        // outcome reaches the caller only through callback. Statuses 3, 7 and unlisted values do
        // nothing.
        if(context != null && callback != null && friendDM != null){
            int status = friendDM.getFriendship_status();
            if (status == 1) {
                ApiClient.createService(POSTUnfollowUser.class, AppPreferences.getInstance().getToken())
                        .remove(friendDM.getContact())
                        .enqueue(callback);
                src = "unfollow";
            } else if (status == 0) {
                ApiClient.createService(POSTDeclineRequest.class, AppPreferences.getInstance().getToken())
                        .decline(friendDM.getContact())
                        .enqueue(callback);
                src = "decline";
            } else if (status == 6) {
                // Status 6 opens the profile editor and sends no request. Because src stays empty,
                // no analytics event is logged for it either.
                context.startActivity(new Intent(context, EditProfileActivity.class));
            } else if (status == 2 || status == 4) {
                ApiClient.createService(POSTSendRequest.class, AppPreferences.getInstance().getToken())
                        .send(friendDM.getContact())
                        .enqueue(callback);
                src = "send";
            } else if (status == 5 || status == 8 || status == 9) {
                ApiClient.createService(AcceptRequest.class, AppPreferences.getInstance().getToken())
                        .accept(friendDM.getContact())
                        .enqueue(callback);
                src = "accept";
            }

            // Logs "action_click" with src set to unfollow, decline, send or accept, and only
            // after a request has been enqueued.
            if(isNotEmpty(src)){
                Bundle bundle = new Bundle();
                bundle.putString("src", src);
                logAnalyticsEvent("action_click", bundle, context);
            }
        }
    }

    public static void handleRecomFriendAction(Context context, Callback<ErrorResponse> callback, RecomFriendDM friendDM){
        String src = "";
        // Same status-to-request mapping as handleFriendAction, but for RecomFriendDM. Any change
        // to one method should be made in the other as well.
        if(context != null && callback != null && friendDM != null){
            int status = friendDM.getFriendship_status();
            if (status == 1) {
                ApiClient.createService(POSTUnfollowUser.class, AppPreferences.getInstance().getToken())
                        .remove(friendDM.getContact())
                        .enqueue(callback);
                src = "unfollow";
            } else if (status == 0) {
                ApiClient.createService(POSTDeclineRequest.class, AppPreferences.getInstance().getToken())
                        .decline(friendDM.getContact())
                        .enqueue(callback);
                src = "decline";
            } else if (status == 6) {
                context.startActivity(new Intent(context, EditProfileActivity.class));
            } else if (status == 2 || status == 4) {
                ApiClient.createService(POSTSendRequest.class, AppPreferences.getInstance().getToken())
                        .send(friendDM.getContact())
                        .enqueue(callback);
                src = "send";
            } else if (status == 5 || status == 8 || status == 9) {
                ApiClient.createService(AcceptRequest.class, AppPreferences.getInstance().getToken())
                        .accept(friendDM.getContact())
                        .enqueue(callback);
                src = "accept";
            }

            if(isNotEmpty(src)){
                Bundle bundle = new Bundle();
                bundle.putString("src", src);
                logAnalyticsEvent("action_click", bundle, context);
            }
        }
    }

    public static void logAnalyticsEvent(String event, Bundle bundle, Context context){
        // Logs nothing for a null or empty event name or a null context. The bundle is passed
        // through as given.
        if (isNotEmpty(event) && context != null) {
            FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
        }
    }

    public static void openYoutube(Context context, String url, String genre) {
        // Does nothing without a context or URL. The genre is appended after one space into the
        // same "url" extra. For example, url "abc" and genre "rock" give "abc rock"; with no genre
        // the extra is just "abc".
        if (context != null && isNotEmpty(url)) {
            String param = url;
            if (isNotEmpty(genre)) {
                param += (" " + genre);
            }
            Intent intent = new Intent(context, YoutubeActivity.class);
            intent.putExtra("url", param);
            context.startActivity(intent);
        }
    }

    public static void sendLikeToMain(Bundle bundle, Handler handler){
        // Sends nothing, and only logs, when either argument is null.
        if(bundle != null && handler != null){
            Log.d("MAIN_LIKE", "sending data to main");
            // A fresh Message whose what field stays 0, so the handler has to tell messages apart
            // by their bundle contents. The handler handles it on its own Looper thread.
            Message msg = new Message();
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else {
            Log.d("MAIN_LIKE", "not sending data to main " + bundle + " " + handler);
        }
    }

    public static void showSnackbar(View view, String message) {
        // Requires both a view to attach to and an application context. Otherwise nothing is
        // shown.
        if (view != null && ApplicationContext.getAppContext() != null) {
            // The snackbar is built with the caller's text and a custom duration of 5000 ms.
            // setText below may replace that text before it is shown.
            Snackbar snackbar = Snackbar.make(view, message, 5000);
            // The offline check runs first, so the connectivity message replaces whatever the
            // caller passed in.
            if (!isNetworkAvailable(ApplicationContext.getAppContext())) {
                message = ApplicationContext.getAppContext().getResources().getString(R.string.internet_connection_error);
            }
            // A null or empty message while online becomes the generic server_unknown_error text.
            if (!isNotEmpty(message)) {
                message = ApplicationContext.getAppContext().getResources().getString(R.string.server_unknown_error);
            }
            if (isNotEmpty(message)) {
                snackbar.setText(message);
            }
            // message is non-null here because the earlier steps replaced null. The Settings
            // action appears whenever the final text equals the connectivity string, even if the
            // caller passed that string while online.
            if (message.equals(ApplicationContext.getAppContext().getResources().getString(R.string.internet_connection_error))) {
                snackbar.setAction("Settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity starts from the application context rather than an
                        // Activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                        ApplicationContext.getAppContext()
                                .startActivity(new Intent(Settings.ACTION_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
            }
            ((InputMethodManager) ApplicationContext.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // The soft keyboard is hidden just before the snackbar appears, so the keyboard does
            // not cover it.
            snackbar.show();
        }
    }

    public static void showNetworkError(View view, Throwable throwable) {
        // SocketException and its subclasses, such as ConnectException, show the timeout_err text.
        // Anything else passes an empty string, which showSnackbar turns into the connectivity or
        // server error message.
        if (throwable instanceof SocketException) {
            showSnackbar(view, ApplicationContext.getAppContext().getString(R.string.timeout_err));
        } else {
            showSnackbar(view, "");
        }
    }

    public static void hideEmptyState(Fragment fragment){
        // Does nothing before the fragment's view exists, because getView() is null then. It also
        // does nothing if the layout has no ecl_root container.
        if(fragment != null){
            View view = fragment.getView();
            if(view != null){
                RelativeLayout stateContainer = view.findViewById(R.id.ecl_root);
                if(stateContainer != null){
                    stateContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void showEmptyState(final Fragment fragment, String title, String message, String buttonText, final Class<?> targetActivity){
        // Shows the ecl_ empty-state panel inside the fragment's view. The title, message and
        // button are each shown only when their text is non-empty and hidden otherwise. A null
        // fragment or view does nothing.
        if(fragment != null){
            View view = fragment.getView();
            if(view != null){
                RelativeLayout stateContainer = view.findViewById(R.id.ecl_root);
                if(stateContainer != null){
                    stateContainer.setVisibility(View.VISIBLE);
                }

                TextView titleTV = view.findViewById(R.id.ecl_title);
                if(titleTV != null){
                    if(isNotEmpty(title)){
                        titleTV.setVisibility(View.VISIBLE);
                        titleTV.setText(title);
                    } else {
                        titleTV.setVisibility(View.GONE);
                    }
                }

                TextView messageTV = view.findViewById(R.id.ecl_message);
                if(messageTV != null){
                    if(isNotEmpty(message)){
                        messageTV.setVisibility(View.VISIBLE);
                        messageTV.setText(message);
                    } else {
                        messageTV.setVisibility(View.GONE);
                    }
                }

                Button actionButton = view.findViewById(R.id.ecl_btn);
                // Captured as final so the click listener can build its Intent later. If the
                // fragment has no context, the button is left as it was.
                final Context context = fragment.getContext();
                if(actionButton != null && context != null){
                    if(isNotEmpty(buttonText)){
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText(buttonText);
                        // With a null targetActivity no listener is set, so a listener from an
                        // earlier call stays on the button.
                        if(targetActivity != null){
                            actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Started through the fragment rather than the context, so the
                                    // launch goes through the fragment's own startActivity.
                                    fragment.startActivity(new Intent(context, targetActivity));
                                }
                            });
                        }
                    } else {
                        actionButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public static void hideEmptyState(BaseActivity activity){
        // Same as the fragment version, but searches the activity's whole view hierarchy for
        // ecl_root.
        if(activity != null){
            RelativeLayout stateContainer = activity.findViewById(R.id.ecl_root);
            if(stateContainer != null){
                stateContainer.setVisibility(View.GONE);
            }
        }
    }

    public static void showEmptyState(final BaseActivity activity, String title, String message, String buttonText, final Class<?> targetActivity){
        // Activity counterpart of the fragment showEmptyState. The activity itself serves as the
        // Intent context, so there is no separate context check before the button is set up.
        if(activity != null){
            RelativeLayout stateContainer = activity.findViewById(R.id.ecl_root);
            if(stateContainer != null){
                stateContainer.setVisibility(View.VISIBLE);
            }

            TextView titleTV = activity.findViewById(R.id.ecl_title);
            if(titleTV != null){
                if(isNotEmpty(title)){
                    titleTV.setVisibility(View.VISIBLE);
                    titleTV.setText(title);
                } else {
                    titleTV.setVisibility(View.GONE);
                }
            }

            TextView messageTV = activity.findViewById(R.id.ecl_message);
            if(messageTV != null){
                if(isNotEmpty(message)){
                    messageTV.setVisibility(View.VISIBLE);
                    messageTV.setText(message);
                } else {
                    messageTV.setVisibility(View.GONE);
                }
            }

            Button actionButton = activity.findViewById(R.id.ecl_btn);
            if(actionButton != null){
                if(isNotEmpty(buttonText)){
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(buttonText);
                    if(targetActivity != null){
                        // As in the fragment version, a null target leaves any earlier listener on
                        // the button.
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.startActivity(new Intent(activity, targetActivity));
                            }
                        });
                    }
                } else {
                    actionButton.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void showShowcase(BaseActivity activity, View destinationView, String title, String description){
        // Needs both an activity and a target view. It highlights that view in the material style
        // with CustomShowcaseTheme2, dismisses on an outside touch, and uses the
        // view_custom_button layout for the end button.
        if(activity != null && destinationView != null){
            ViewTarget formBtnTarget = new ViewTarget(destinationView);
            ShowcaseView showCaseView = new ShowcaseView.Builder(activity).withMaterialShowcase()
                    .setTarget(formBtnTarget).setContentTitle(title)
                    .setContentText(description).setStyle(R.style.CustomShowcaseTheme2).hideOnTouchOutside().replaceEndButton(R.layout.view_custom_button).build();
            // Moves the end button to the bottom-left corner with 12dp margins. If the layout
            // params come back null, the library's default position is kept.
            RelativeLayout.LayoutParams btnLp = createRuleLayoutParams(activity, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT});
            if (btnLp != null) {
                showCaseView.setButtonPosition(btnLp);
            }
            showCaseView.show();
        }
    }

    public static void showShowcaseWithListener(BaseActivity activity, View destinationView, String title, String description, OnShowcaseEventListener listener){
        // Same overlay as showShowcase. The optional listener has to be attached to the builder
        // before build() to take effect.
        if(activity != null && destinationView != null){
            ViewTarget formBtnTarget = new ViewTarget(destinationView);
            ShowcaseView.Builder builder = new ShowcaseView.Builder(activity).withMaterialShowcase()
                    .setTarget(formBtnTarget).setContentTitle(title)
                    .setContentText(description).setStyle(R.style.CustomShowcaseTheme2).hideOnTouchOutside().replaceEndButton(R.layout.view_custom_button);
            // A null listener is simply not attached, so the overlay still shows with no
            // callbacks.
            if(listener != null) {
                builder.setShowcaseEventListener(listener);
            }
            ShowcaseView showCaseView = builder.build();
            RelativeLayout.LayoutParams btnLp = createRuleLayoutParams(activity, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT});
            if (btnLp != null) {
                showCaseView.setButtonPosition(btnLp);
            }
            showCaseView.show();
        }
    }


    public static void showShowcaseWithButton(BaseActivity activity, View destinationView, String title, String description, String buttonText, OnShowcaseEventListener listener){
        // Like showShowcaseWithListener, but also sets the end button's text. That call must come
        // after build() because it acts on the built ShowcaseView.
        if(activity != null && destinationView != null){
            ViewTarget formBtnTarget = new ViewTarget(destinationView);
            ShowcaseView.Builder builder = new ShowcaseView.Builder(activity).withMaterialShowcase()
                    .setTarget(formBtnTarget).setContentTitle(title)
                    .setContentText(description).setStyle(R.style.CustomShowcaseTheme2).hideOnTouchOutside().replaceEndButton(R.layout.view_custom_button);
            if(listener != null) {
                builder.setShowcaseEventListener(listener);
            }
            ShowcaseView showCaseView = builder.build();
            showCaseView.setButtonText(buttonText);

            RelativeLayout.LayoutParams btnLp = createRuleLayoutParams(activity, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT});
            if (btnLp != null) {
                showCaseView.setButtonPosition(btnLp);
            }
            showCaseView.show();
        }
    }

    public static void showShowcaseWithButtonPosition(BaseActivity activity, View destinationView, String title, String description, String buttonText, int[] layoutRules, OnShowcaseEventListener listener){
        // Same overlay with custom button text, but the button's placement comes from the caller's
        // RelativeLayout rules.
        if(activity != null && destinationView != null){
            ViewTarget formBtnTarget = new ViewTarget(destinationView);
            ShowcaseView.Builder builder = new ShowcaseView.Builder(activity).withMaterialShowcase()
                    .setTarget(formBtnTarget).setContentTitle(title)
                    .setContentText(description).setStyle(R.style.CustomShowcaseTheme2).hideOnTouchOutside().replaceEndButton(R.layout.view_custom_button);
            if(listener != null) {
                builder.setShowcaseEventListener(listener);
            }
            ShowcaseView showCaseView = builder.build();
            showCaseView.setButtonText(buttonText);

            // With null or empty rules the button keeps the library's default position instead of
            // the bottom-left corner used by the other variants.
            if(layoutRules != null && layoutRules.length > 0) {
                RelativeLayout.LayoutParams btnLp = createRuleLayoutParams(activity, layoutRules);
                if (btnLp != null) {
                    showCaseView.setButtonPosition(btnLp);
                }
            }
            showCaseView.show();
        }
    }

    public static void showShowcaseNoView(BaseActivity activity, String title, String description, OnShowcaseEventListener listener){
        // Shows the explanatory overlay with no target view highlighted. The button goes
        // bottom-left as in the other variants.
        if(activity != null){
            ShowcaseView.Builder builder = new ShowcaseView.Builder(activity).withMaterialShowcase()
                    .setContentTitle(title)
                    .setContentText(description).setStyle(R.style.CustomShowcaseTheme2).hideOnTouchOutside().replaceEndButton(R.layout.view_custom_button);
            if(listener != null) {
                builder.setShowcaseEventListener(listener);
            }
            ShowcaseView showCaseView = builder.build();
            RelativeLayout.LayoutParams btnLp = createRuleLayoutParams(activity, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT});
            if (btnLp != null) {
                showCaseView.setButtonPosition(btnLp);
            }
            showCaseView.show();
        }
    }

    public static void showShowcaseNoViewWithButton(BaseActivity activity, String title, String description, String buttonText, OnShowcaseEventListener listener){
        // Targetless overlay like showShowcaseNoView, plus custom end-button text set after
        // build().
        if(activity != null){
            ShowcaseView.Builder builder = new ShowcaseView.Builder(activity).withMaterialShowcase()
                    .setContentTitle(title)
                    .setContentText(description).setStyle(R.style.CustomShowcaseTheme2).hideOnTouchOutside().replaceEndButton(R.layout.view_custom_button);
            if(listener != null) {
                builder.setShowcaseEventListener(listener);
            }
            ShowcaseView showCaseView = builder.build();
            showCaseView.setButtonText(buttonText);
            RelativeLayout.LayoutParams btnLp = createRuleLayoutParams(activity, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT});
            if (btnLp != null) {
                showCaseView.setButtonPosition(btnLp);
            }
            showCaseView.show();
        }
    }

    /**
     * False for a null context or an activity that is finishing.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) return false;
        // A context that is not an Activity, such as the application context, always counts as
        // valid.
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing();
        }
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        // context must be non-null. Reading the active network needs the ACCESS_NETWORK_STATE
        // permission.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Returns true only when an active network exists and its type is Wi-Fi or mobile. No
        // active network, or any other type, gives false.
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotEmpty(String text) {
        // Only null and "" count as empty. A whitespace-only string such as " " returns true.
        return text != null && !text.isEmpty();
    }

    public static boolean isSuccessfulResponse(Response response) {
        // Accepts only HTTP 200 and 201. A 204 passes isSuccessful() but still returns false here,
        // and a null response returns false.
        return response != null && response.isSuccessful() && (response.code() == 200 || response.code() == 201);
    }

}
