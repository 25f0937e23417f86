/*
 * Checks that an SMS_RECEIVED broadcast carrying one raw PDU reaches the listener registered
 * through SmsReceiver.bindListener as the message's text. The test binds a listener that collects
 * what it is given and broadcasts through the host application. It then lets the host settle so
 * the receiver runs before comparing. The finally block unbinds the listener so the static binding
 * does not carry into later tests.
 */
package com.elvidex.songbook.broadcast_recievers;

import android.content.Intent;

import com.elvidex.songbook.HostTest;
import com.elvidex.songbook.interfaces.OnItemClickListener;

import org.junit.Test;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SmsReceiverTest extends HostTest {

    @Test
    public void anIncomingSmsIsHandedToTheBoundListener() {
        final List<String> messages = new ArrayList<>();
        SmsReceiver.bindListener(new OnItemClickListener() {
            @Override
            public void onItemClick(String data) {
                messages.add(data);
            }
        });
        // a GSM message "How are you?", as the radio delivers it
        byte[] pdu = new BigInteger("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16).toByteArray();
        try {
            host.app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}));
            host.settle();
            assertEquals(Collections.singletonList("How are you?"), messages);
        } finally {
            SmsReceiver.bindListener(null);
        }
    }
}
