package com.norsavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evvania.ScreenApp;
import com.evvania.kmsshared.Utils;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.SdkController;

/**
 * The SDK front end after a boot: StartReceiver starts the SDK's service while the SDK is not set
 * up; the program's start sets it up (KMSApplication.startProtection -> Utils.initNorsaVia ->
 * NorsaVia.initSafe over the shipped bases), after which a boot starts nothing more. The start
 * itself stops at the hidden config, so the test calls the step the start reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class StartReceiverTest {

    private static void clear(Class<?> owner, String field, Object target) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, false);
    }

    @Test
    public void bootStartsTheSdkUntilTheStartSetsItUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new process: the SDK's state of earlier tests is gone.
        clear(SdkController.class, "initialized", SdkController.getInstance());
        clear(NorsaVia.class, "bInited", null);
        System.loadLibrary("scan_engine");
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);

        new StartReceiver().onReceive(app, boot);
        assertEquals(SdkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Utils.initNorsaVia();
        assertTrue(NorsaVia.isInitialized());
        assertTrue(new File(NorsaVia.getPathToBases(), "kms90.avc").length() > 0);
        new StartReceiver().onReceive(app, boot);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
