package com.google.android.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.dorrarex.kts.antitheft.remoting.CommandManager;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.KMSApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.GcmMessageTask;

/**
 * A push message as the push service's runnable hands it to the program's listener. Behind it the
 * anti-theft manager syncs its commands from the portal, but that manager is started only by the
 * program's start (the portal's address is in the hidden config); what runs before it is the gate
 * of a program not started yet: without the settings permissions the message is dropped, and the
 * portal's commands stay where they are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class PushMessageTest {

    @After
    public void clearPortal() {
        new CommandManager(null, null, null).acknowledgeActions();
    }

    @Test
    public void withoutTheSettingsPermissionsAPushIsDropped() {
        ActionInfo alarm = new ActionInfo(AntiThiefCommandType.Alarm, false);
        CommandManager.deliver(alarm);
        GcmMessageListenerService service = Robolectric.setupService(GcmMessageListenerService.class);
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "portal");

        new GcmMessageTask(service, push).run();

        assertFalse(KMSApplication.getInstance().isStarted());
        assertEquals(1, new CommandManager(null, null, null).getPendingActions().length);
    }
}
