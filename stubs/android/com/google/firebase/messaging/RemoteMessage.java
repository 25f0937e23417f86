// Stand-in for Firebase Cloud Messaging's RemoteMessage (the push host is not here):
// a delivered message, holding the extras of the intent that carried it.
package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * No getData or getNotification, unlike the library's.
 */
public final class RemoteMessage {
    private final Bundle bundle;

    RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    @Override
    public String toString() {
        return "RemoteMessage" + bundle;
    }
}
