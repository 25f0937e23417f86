// Stand-in for the Facebook SDK's FacebookSdk (Facebook sign-in cannot be reached here).
// Nothing is sent anywhere: the account comes from system properties (see login.LoginManager).
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        // Only logs in this stub; the SDK's call also loads its settings, such as the app ID, from
        // the context's metadata.
        Log.d("FacebookSdk", "initialized (stand-in)");
    }
}
