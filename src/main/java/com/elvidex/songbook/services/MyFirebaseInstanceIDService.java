/*
 * Keeps the server's copy of this device's FCM token current: when Firebase refreshes the token,
 * onTokenRefresh stores it in AppPreferences, marks it unsent, then posts it through PostFCMToken,
 * authorised with the user token from AppPreferences, with FcmTokenCallback receiving the
 * response.
 */
package com.elvidex.songbook.services;

import android.util.Log;

import com.elvidex.songbook.network.callbacks.FcmTokenCallback;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.interfaces.retrofit.registration.PostFCMToken;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService  extends FirebaseInstanceIdService {

    private void sendToken (String pToken) {
        if(pToken == null || pToken.isEmpty()) return;

        Log.d("FCM_TOKEN","sending token in fcm service");

        ApiClient.createService(PostFCMToken.class, AppPreferences.getInstance().getToken())
                .post(pToken, 0)
                .enqueue(new FcmTokenCallback());
    }

    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

       // Saving the token and clearing the sent flag come before the request, so the preferences
       // hold it as unsent even when sendToken skips a null or empty token.
       AppPreferences.getInstance().setFcmToken(refreshedToken);
       AppPreferences.getInstance().setFcmTokenSent(false);

        Log.d("FCM_TOKEN","token refreshed in fcm service");

        sendToken(refreshedToken);
    }
}
