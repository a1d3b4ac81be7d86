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

import org.junit.After;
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

    private final boolean sdkWas = set(SdkController.class, "initialized", SdkController.getInstance(), null);
    private final boolean norsaViaWas = set(NorsaVia.class, "bInited", null, null);

    /** Sets the flag (unless value is null) and gives its value before. */
    private static boolean set(Class<?> owner, String field, Object target, Boolean value) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            boolean before = f.getBoolean(target);
            if (value != null) {
                f.set(target, value);
            }
            return before;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        // Later tests find the SDK as earlier ones left it.
        set(SdkController.class, "initialized", SdkController.getInstance(), sdkWas);
        set(NorsaVia.class, "bInited", null, norsaViaWas);
    }

    @Test
    public void bootStartsTheSdkUntilTheStartSetsItUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new process: the SDK's state of earlier tests is gone.
        set(SdkController.class, "initialized", SdkController.getInstance(), false);
        set(NorsaVia.class, "bInited", null, false);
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
