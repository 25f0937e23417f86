/*
 * Forwards the body of each incoming SMS to whichever listener is currently bound through the
 * static bindListener, with one onItemClick call per message part. With no listener bound, the
 * broadcast is ignored and its extras are never read. The listener is static, so the one bound
 * screen receives messages from every receiver instance the system creates.
 */
package com.elvidex.songbook.broadcast_recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

import com.elvidex.songbook.interfaces.OnItemClickListener;

public class SmsReceiver extends BroadcastReceiver {

    private static String tag = "SmsReceiver";
    /**
     * Shared by all receiver instances; null means no screen is waiting, and onReceive then does
     * nothing.
     */
    private static OnItemClickListener listener;

    /**
     * The screen that waits for a message binds itself here, and binds null when it goes away.
     */
    public static void bindListener(OnItemClickListener smsListener) {
        listener = smsListener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if(listener != null){
            // The "pdus" extra holds one raw byte[] per message part, and each is decoded
            // separately, so a message delivered as three PDUs reaches the listener as three
            // separate bodies.
            final Object[] pdusObj = (Object[]) intent.getExtras().get("pdus");
            for (int i = 0; i < pdusObj.length; i++) {
                SmsMessage currentMessage = SmsMessage.createFromPdu(
                        (byte[]) pdusObj[i]);
                currentMessage
                        .getDisplayOriginatingAddress();
                String message = currentMessage.getMessageBody();

                Log.d(tag,"msg " + listener);

                listener.onItemClick(message);
            }
        }

    }
}
