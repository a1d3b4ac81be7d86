package com.dorrarex.emulator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** A widget provider's update trigger reaches its onUpdate, as the platform's update broadcast does. */
    @Test
    public void aWidgetUpdateReachesTheProvidersOnUpdate() {
        final int[][] updated = new int[1][];
        AppWidgetProvider provider = new AppWidgetProvider() {
            @Override
            public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
                updated[0] = ids;
            }
        };
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        assertTrue(BroadcastIntentFactory.initIntent(update));

        provider.onReceive(RuntimeEnvironment.getApplication(), update);
        assertArrayEquals(new int[] {1}, updated[0]);
    }
}
