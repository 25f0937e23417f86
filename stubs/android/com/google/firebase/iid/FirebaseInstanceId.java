// Stand-in for Firebase's FirebaseInstanceId (the push host is not here): getToken() makes one
// token per install, kept in the app's shared preferences (file "firebase_instance_id").
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.elvidex.songbook.ApplicationContext;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never returns null, unlike the library's getToken, which gives null until the server has
     * issued a token.
     */
    public synchronized String getToken() {
        Context context = ApplicationContext.getAppContext();
        SharedPreferences prefs = context == null ? null
                : context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        if (prefs != null) {
            token = prefs.getString("token", token);
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            Log.d("FirebaseInstanceId", "new token " + token);
        }
        if (prefs != null) {
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
