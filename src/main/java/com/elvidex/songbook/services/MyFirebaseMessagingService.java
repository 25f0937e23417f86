/*
 * Turns incoming FCM intents into system notifications. handleIntent reads the message's
 * notification body, expected to be JSON for NotificationDM, and hands it to
 * showNotificationFromJson; Gson parses it and showNotification builds a notification on a custom
 * layout whose tap action createPendingIntent picks from notification_for and the details' type or
 * id. Any exception along that path ends in a generic notification that opens MainActivity.
 * Request codes and notification ids all come from AppPreferences.nextFcmId, which is called anew
 * for each one.
 */
package com.elvidex.songbook.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.activities.ReceivedSongActivity;
import com.elvidex.songbook.activities.ViewSinglePostActivity;
import com.elvidex.songbook.activities.ViewSingleSongActivity;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.elvidex.songbook.activities.friends.UserListActivity;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.data_models.retrofit.notifications.NotificationDM;
import com.elvidex.songbook.data_models.retrofit.notifications.NotificationDetailDM;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.swinguff.android.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Returns a one-shot PendingIntent that opens MainActivity with the matching screen on top, or
     * null when a needed field is missing or no branch matches. Example: notification_for "S" with
     * details.song_id "42" gives ViewSingleSongActivity with extra id "42".
     */
    private PendingIntent createPendingIntent(NotificationDM pNotication, int notificationId) {

        Intent mainIntent = new Intent(this, MainActivity.class);
        // The bottom intent of the stack needs NEW_TASK because a Service context has no task of
        // its own to start activities in.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 2 Intent for stack

        String rNotificationFor = pNotication.getNotification_for();
        if(rNotificationFor == null) return null;

        NotificationDetailDM rNotificationDetailDM = pNotication.getDetails();
        if(rNotificationDetailDM == null) return null;

        String rNotifiicationType = rNotificationDetailDM.getNotification_type();
        // The S, P and B branches never read the type, yet a null type still returns null for them
        // here.
        if(rNotifiicationType == null) return null;

        if(rNotificationFor.equals("R")) {
            if(rNotifiicationType.equals("FRRR")) {
                // for request receive
                Intent targetIntent = new Intent(this, UserListActivity.class);
                targetIntent.putExtra("src", "REQUEST_RECIEVE");
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Log.d("NOTIFICATION","1");
                // getActivities stacks the intents in array order, so Back from the target returns
                // to MainActivity; FLAG_ONE_SHOT lets it fire once, and the per-notification
                // request code keeps PendingIntents that differ only in extras from being matched
                // to one another.
                return PendingIntent.getActivities(this,notificationId,
                                new Intent[] {mainIntent, targetIntent},
                                PendingIntent.FLAG_ONE_SHOT);
            } else if(rNotifiicationType.equals("FRRA") ||
                      rNotifiicationType.equals("FGRA")){
                // for request/group request accept
                String rContact = pNotication.getContact();
                // Without a contact no FriendSongActivity intent is built and the method ends at
                // the final return null.
                if(rContact != null) {
                    Intent targetIntent = new Intent(this, FriendSongActivity.class);
                    Log.d("NOTIFI_BUG","friend made "+ rNotifiicationType + " "+rContact);
                    targetIntent.putExtra("number", rContact);
                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return PendingIntent.getActivities(this,notificationId,
                            new Intent[] {mainIntent, targetIntent},
                            PendingIntent.FLAG_ONE_SHOT);
                }

            }
        } else if(rNotificationFor.equals("S")) {
            // for song
            String rSongId = rNotificationDetailDM.getSong_id();
            if(rSongId != null) {
                Intent targetIntent = new Intent(this, ViewSingleSongActivity.class);
                targetIntent.putExtra("id", rSongId);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return PendingIntent.getActivities(this,notificationId,
                        new Intent[] {mainIntent, targetIntent},
                        PendingIntent.FLAG_ONE_SHOT);
            }
        } else if(rNotificationFor.equals("P")) {
            // for post
            String rPostId = rNotificationDetailDM.getPost_id();
            if(rPostId != null) {
                Log.d("NOTIFICATION","4");
                Intent targetIntent = new Intent(this, ViewSinglePostActivity.class);
                targetIntent.putExtra("id", rPostId);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return PendingIntent.getActivities(this,notificationId,
                        new Intent[] {mainIntent, targetIntent},
                        PendingIntent.FLAG_ONE_SHOT);
            }
        } else if(rNotificationFor.equals("B")) {
            // for bucket
            String rBucketId = rNotificationDetailDM.getBucket_id();
            if(rBucketId != null) {
                Log.d("NOTIFICATION","5");
                Intent targetIntent = new Intent(this, ReceivedSongActivity.class);
                targetIntent.putExtra("id", rBucketId);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return PendingIntent.getActivities(this,notificationId,
                        new Intent[] {mainIntent, targetIntent},
                        PendingIntent.FLAG_ONE_SHOT);
            }
        }
        // Reached for an unknown notification_for, an R type other than the three handled, or a
        // null id or contact; showNotification then passes null as the content intent.
        return null;
    }

    /**
     * A null pNotification makes getNotification_text throw NullPointerException, which
     * showNotificationFromJson catches and replaces with the fallback notification.
     */
    private void showNotification(NotificationDM pNotification) {

        String rNotificationText = pNotification.getNotification_text();

        RemoteViews expandedView = new RemoteViews(this.getPackageName(), R.layout.notification_users_acticity);
        // The text is rendered as HTML, so markup in notification_text shows styled; a missing
        // text gets the fixed prompt instead.
        if(rNotificationText != null)
            expandedView.setTextViewText(R.id.nua_users_action, Html.fromHtml(rNotificationText));
        else
            expandedView.setTextViewText(R.id.nua_users_action, "You have a notification , click to open Swinguff");
        expandedView.setImageViewResource(R.id.nua_icon, R.mipmap.ic_launcher);

        // The request code comes from its own nextFcmId call, separate from the notification id
        // taken below, so the two numbers differ for one notification.
        PendingIntent pendingIntent = createPendingIntent(pNotification, AppPreferences.getInstance().nextFcmId());

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // setContent replaces the standard layout with expandedView, and setAutoCancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "com.swinguff.android.firebase.notification")
                .setSmallIcon(R.drawable.ic_stat_logo)
                .setContent(expandedView)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);


        NotificationManager mNotificationManager =
                (NotificationManager)   getSystemService(NOTIFICATION_SERVICE);

        // notificationId is a unique int for each notification
        int notificationId = AppPreferences.getInstance().nextFcmId();

        // getSystemService may return null, in which case nothing is posted and no error is
        // raised.
        if (mNotificationManager != null) {
            mNotificationManager.notify(notificationId, mBuilder.build());
        }
    }

    /**
     * Any exception from parsing or from showNotification, such as malformed JSON or a null parse
     * result, lands in the catch below.
     */
    private void showNotificationFromJson(String pJsonMessageBody)
    {
        try {
           NotificationDM rNotication = new Gson().fromJson(pJsonMessageBody, NotificationDM.class);
           showNotification(rNotication);
        } catch (Exception ex) {
            Log.d("FIREBASE_BUG","createNotication exception "+ ex.getMessage());

            // The fallback always opens MainActivity with fixed text, under a request code of its own.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A fresh request code with FLAG_ONE_SHOT keeps this fallback intent from matching one
            // still pending from an earlier fallback.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, AppPreferences.getInstance().nextFcmId(), intent,
                    PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "com.swinguff.android.firebase.notification")
                    .setSmallIcon(R.drawable.ic_stat_logo)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(Html.fromHtml("You have a notification , click to open Swinguff"))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager mNotificationManager =
                    (NotificationManager)   getSystemService(NOTIFICATION_SERVICE);

            // notificationId is a unique int for each notification
            int notificationId = AppPreferences.getInstance().nextFcmId();

            if (mNotificationManager != null) {
                mNotificationManager.notify(notificationId, mBuilder.build());
            }
        }
    }

    /**
     * Overrides the base dispatch without calling super.handleIntent, so the base class's own
     * handling does not run for these intents.
     */
    @Override
    public void handleIntent(Intent intent) {
        ServiceHelper.setUp(this);

        Log.d("FIREBASE_BUG","handle intent ran");
        try{
            Bundle extra = intent.getExtras();
            if(extra != null){
                // The body is cast to String; a value of another type throws ClassCastException,
                // which the outer catch turns into the generic notification.
                String msg = (String)extra.get("gcm.notification.body");
                // A missing or empty body returns without showing anything, as does an intent with
                // no extras.
                if(msg == null || msg.isEmpty()) return;
                showNotificationFromJson(msg);
            }
        } catch(Exception ex) {
            // Same fallback as in showNotificationFromJson: fixed text, MainActivity, and separate
            // nextFcmId calls for the request code and the notification id.
            Log.d("FIREBASE_BUG","handle intent exception "+ ex.getMessage());

            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, AppPreferences.getInstance().nextFcmId(), mainIntent,
                    PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "com.swinguff.android.firebase.notification")
                    .setSmallIcon(R.drawable.ic_stat_logo)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(Html.fromHtml("You have a notification , click to open Swinguff"))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager mNotificationManager =
                    (NotificationManager)   getSystemService(NOTIFICATION_SERVICE);

            // notificationId is a unique int for each notification
            int notificationId = AppPreferences.getInstance().nextFcmId();

            if (mNotificationManager != null) {
                mNotificationManager.notify(notificationId, mBuilder.build());
            }
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage  remoteMessage) {
        Log.d("FIREBASE_BUG","onMessageReceived ran");
        // Notifications are handled in handleIntent
    }
}
