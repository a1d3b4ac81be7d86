package com.dorrarex.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.MutableContextWrapper;
import android.net.LocalServerSocket;
import android.os.Looper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Host's queue of apps once booted (the boot needs the device's system server). The daemons'
 * local sockets cannot be opened on this host, so their server sockets stand unopened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostTest.ShadowLocalServerSocket.class)
public class HostTest {

    /** The daemons' server sockets, never opened here (their threads are not started). */
    @Implements(LocalServerSocket.class)
    public static class ShadowLocalServerSocket {
        @Implementation
        protected void __constructor__(String name) {
        }
    }

    static Object field(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        if (value != null) {
            field.set(target, value);
        }
        return field.get(target);
    }

    @Test
    public void anAppThatFailsToStartLetsTheNextRun() throws Exception {
        System.loadLibrary("android_servers");
        final Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = Shadow.extract(app.getPackageManager());
        for (String name : new String[] {"com.example.first", "com.example.second"}) {
            ComponentName main = new ComponentName(name, name + ".Main");
            packages.addActivityIfNotPresent(main).exported = true;
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, launcher);
        }
        Host host = Host.HOST;
        // Booted, on a system whose activity manager refuses the apps' activities.
        field(host, "mBootCompleted", true);
        ((MutableContextWrapper) field(host, "mContext", null)).setBaseContext(new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                if (intent.getComponent().getPackageName().equals("com.example.first")) {
                    throw new SecurityException("Permission Denial: starting " + intent);
                }
                super.startActivity(intent);
            }
        });
        // The client's end of hostd.
        StringWriter toClient = new StringWriter();
        field(field(host, "mHostd", null), "mOutput", new PrintWriter(toClient));

        Host.runApplication("com.example.first");
        Host.runApplication("com.example.second");
        try {
            ((ShadowLooper) Shadow.extract(Looper.getMainLooper())).idle();
            // The next app runs until its minute is up.
            ((ShadowLooper) Shadow.extract(Looper.getMainLooper())).idleFor(Duration.ofMinutes(1));
        } catch (RuntimeException quit) {
            // Host quits its looper once nothing is left to run.
            assertEquals("QuitException", quit.getClass().getSimpleName());
        }

        String sent = toClient.toString();
        assertTrue(sent, sent.contains("ACTION_TROUBLE" + System.lineSeparator()
                + "com.dorrarex.emulator.EXTRA_PACKAGE=com.example.first"));
        assertTrue(sent, sent.contains("ACTION_START" + System.lineSeparator()
                + "com.dorrarex.emulator.EXTRA_PACKAGE=com.example.second"));
        assertTrue(sent.contains("EXTRA_PACKAGE=com.example.second" + System.lineSeparator()
                + "com.dorrarex.emulator.EXTRA_TROUBLE=Timeout"));
    }
}
