package com.evvania.antispam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.evvania.free.antispam.AntiSpamItem;
import com.evvania.free.antispam.AntiSpamStorage;
import com.evvania.kmsshared.cellmon.VoiceEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import app.core.AppRoot;
import app.core.AsyncEventBus;
import app.core.CallSmsGuard;
import app.core.SimpleEventBus;
import com.evvania.ScreenApp;

/**
 * With the call filter on the black list (mode 1), a ringing call from a black-listed number
 * (PHONE_STATE, delivered to the manifest's PhoneStateBroadcastReceiver) is recorded by the call
 * and SMS watcher; a call from another number is not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class PhoneStateBroadcastReceiverTest {

    @After
    public void tearDown() {
        // The list, the options and AppRoot are static: later tests start from the filter off.
        AntiSpamStorage.instance().deleteAll(AntiSpamItem.BLACK_ITEM);
        AppRoot.getAntispamSettings().setMode(0);
        AppRoot.reset();
    }

    private static void ring(Application app, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private static int recorded(CallSmsGuard guard, String number) throws Exception {
        // The guard stores events on its own worker, one at a time: wait for all handed to it so far.
        ((ExecutorService) ReflectionHelpers.getField(guard, "eventExecutor")).submit(() -> { }).get(30, TimeUnit.SECONDS);
        int count = 0;
        for (Iterator<VoiceEvent> it = guard.iterateVoiceEvents(); it.hasNext(); ) {
            if (number.equals(it.next().mPhoneNumber)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aCallFromTheBlackListIsRecordedAnotherPasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The parts of AppRoot's start the call watcher needs (the whole start needs the hidden config asset).
        ScreenApp.setRoot("settings", new AsyncEventBus(new SimpleEventBus()));
        ScreenApp.setRoot("initialized", true);
        CallSmsGuard guard = new CallSmsGuard(app);
        ScreenApp.setRoot("callSmsGuard", guard);

        AppRoot.getAntispamSettings().setMode(1);
        AntiSpamItem item = new AntiSpamItem(AntiSpamItem.BLACK_ITEM);
        item.mCellEventTypes = AntiSpamItem.VOICE | AntiSpamItem.SMS;
        item.mCellValidFields = AntiSpamItem.PHONE_NUMBER_MASK;
        item.mPhoneNumberMask = "+15550100";
        assertEquals(AntiSpamStorage.STORAGE_GOOD, AntiSpamStorage.instance().create(item));

        ring(app, "+15550199");
        ring(app, "+15550100");

        assertEquals(1, recorded(guard, "+15550100"));
        assertEquals(0, recorded(guard, "+15550199"));
    }
}
