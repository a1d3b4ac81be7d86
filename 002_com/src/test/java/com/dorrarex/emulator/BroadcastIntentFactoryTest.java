package com.dorrarex.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The broadcasts AppProcess sends to an app's receivers, one per action of their filters. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastIntentFactoryTest {

    @Test
    public void anSmsReceiverGetsAReadableMessageAndUnknownActionsAreSkipped() {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        assertTrue(BroadcastIntentFactory.initIntent(sms));
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(sms);
        assertEquals(1, messages.length);
        assertFalse(messages[0].getMessageBody().isEmpty());

        assertFalse(BroadcastIntentFactory.initIntent(new Intent(Intent.ACTION_BOOT_COMPLETED)));
    }
}
