/*
 * Checks that the device's push token reaches the account on the server. A token refresh before
 * sign-in is not sent, signing in sends the current token, and a later refresh sends the new one.
 * pushHostRefreshesToken starts the service the way the push host would and lets the host settle.
 * waitForDevice polls the server-side account until its device_id holds the expected token. The
 * token-sent flag in AppPreferences is checked after each of these steps.
 */
package com.elvidex.songbook.services;

import android.content.Intent;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.HostTest;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

import java.util.concurrent.Callable;

import songbook.server.Accounts;

import static org.junit.Assert.assertTrue;

public class MyFirebaseInstanceIDServiceTest extends HostTest {

    /** Nothing in the app starts the service: the push host does, through the manifest's INSTANCE_ID_EVENT filter. */
    private void pushHostRefreshesToken() {
        host.app.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setClass(host.app, MyFirebaseInstanceIDService.class));
        host.settle();
    }

    /**
     * Holds the test until the server account's device_id equals token. equals is called on the
     * expected token, so a device_id that is still null keeps the wait going instead of throwing.
     */
    private void waitForDevice(final Accounts.Account account, final String token) {
        until("device " + token, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return token.equals(account.device_id);
            }
        });
    }

    @Test
    public void deviceTokenReachesServerAfterSignInAndAgainAfterRefresh() {
        pushHostRefreshesToken();   // on install, before sign-in: the server refuses the post, the token stays unsent
        assertTrue(!AppPreferences.getInstance().isFcmTokenSent());
        Accounts.Account account = account("3701", "Ivy Fern");
        signInToMain(account);
        // The expected token is whatever the push host's instance reports now, so the test does
        // not depend on its value.
        waitForDevice(account, FirebaseInstanceId.getInstance().getToken());
        assertTrue(AppPreferences.getInstance().isFcmTokenSent());

        // the push host issues a new token (the stand-in keeps it there) and tells the service
        host.app.getSharedPreferences("firebase_instance_id", 0).edit().putString("token", "refreshed3701").commit();
        // The refresh must come after the commit. The wait below expects the new value, and
        // commit() writes synchronously, so the value is already stored when the service runs.
        pushHostRefreshesToken();
        waitForDevice(account, "refreshed3701");
        assertTrue(AppPreferences.getInstance().isFcmTokenSent());
    }
}
