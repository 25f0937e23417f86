/*
 * Static helpers for MIME lookup, email checks and turning network or HTTP failures into text a
 * user can read, plus shared flags and settings. Both error paths end in resolveErrorMessage,
 * which reads ApplicationContext's static context. That context must be set for localized strings;
 * without it a built-in English message is used.
 */
package com.elvidex.songbook;

import android.Manifest;
import android.util.Log;
import android.util.Patterns;
import android.webkit.MimeTypeMap;

import com.swinguff.android.R;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class CommonUtils {
    public static String searchFriendIntent = "SEARCH_FRIEND_INTENT";

    public static int maxRetries = 4;

    public static final String[] requiredPermissions = new String[]{
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS};

    public static boolean isDebug = false;

    // Set by MainActivity once the song list has loaded.
    public static boolean songsLoaded = false;

    public static double defaultRatio = 4.0;

    /**
     * The type stays null when the URL has no extension or the extension has no known mapping;
     * "song.mp3", for example, gives "audio/mpeg".
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        Log.d("MIME_TYPE","type " + type);
        return type;
    }

    public static String getNetworkErrorMessage(Throwable t){
        String errMsg = "";

        // Only a SocketException or a timeout gets the timeout text, and that path needs
        // getAppContext() to be non-null. Every other error passes "", so resolveErrorMessage
        // always picks its fallback.
        if (t instanceof SocketException || t instanceof SocketTimeoutException){
            errMsg = ApplicationContext.getAppContext().getString(R.string.timeout_err);
        }else{
            errMsg = resolveErrorMessage(errMsg);
        }
        return errMsg;
    }

    public static String getResponseErrorMessage(Response response){
        // errMsg stays null if reading or parsing the body throws, so the catch passes null to
        // resolveErrorMessage.
        String errMsg = null;
        try{
            ResponseBody errResp = response.errorBody();
            // The error body is read in full with string(). A response with no error body throws
            // NullPointerException here, and the catch handles it.
            JSONObject jObj = new JSONObject(errResp.string());
            // For {"data":"Song not found"} the result is "Song not found". A missing "data" key
            // throws JSONException, and a non-string value such as {"data":5} throws
            // ClassCastException; both go to the catch.
            errMsg = (String) jObj.get("data");
            // A value of "data":"" gets the generic fallback text.
            if(errMsg == null || errMsg.isEmpty()){
                errMsg = resolveErrorMessage(errMsg);
            }

        }catch (Exception e){
            errMsg = resolveErrorMessage(errMsg);
        }

        Log.d("VIEWSINGLESONG","mess " + errMsg);
        return errMsg;
    }

    /**
     * Validate Email
     */
    public static boolean isValidEmail(CharSequence target) {
        // Null returns false instead of reaching the matcher; matches() requires the whole text to
        // be an address, not just contain one.
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Returns errMsg unchanged when AppUtils.isNotEmpty accepts it. Otherwise it picks
     * server_unknown_error when AppUtils reports a network, internet_connection_error when it
     * doesn't, and the hard-coded English text when ApplicationContext.onCreate hasn't yet set the
     * context.
     */
    public static String resolveErrorMessage(String errMsg){
        if (!AppUtils.isNotEmpty(errMsg)) {
            if (ApplicationContext.getAppContext() != null) {

                if (AppUtils.isNetworkAvailable(ApplicationContext.getAppContext())) {
                    errMsg = ApplicationContext.getAppContext().getResources().getString(R.string.server_unknown_error);

                } else {
                    errMsg = ApplicationContext.getAppContext().getResources().getString(R.string.internet_connection_error);
                }
            } else {
                errMsg = "Oops!Something went wrong, please try again.";
            }
        }

        return errMsg;
    }
}
