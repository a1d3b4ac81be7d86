package com.norsavia.antivirus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import app.core.SdkController;
import app.core.StateFileStorage;

import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A new app's check as the program runs it: EmulatorManager loads the emulator client (002_com)
 * from the bases folder and runs the app through it. The emulator process needs a device of
 * Android 4.0.3-4.4, so here it cannot start, and the client reports that trouble for the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmulatorManagerTest {

    @Test
    public void aNewAppIsRunThroughTheEmulatorClientFromTheBasesFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File bases = Files.createTempDirectory("bases").toFile();
        // pdme.cfg as the emulator files hold it (XOR 0xEF), with this host in its range.
        byte[] cfg = ("min_sdk_version=15\nmax_sdk_version=" + Build.VERSION.SDK_INT + "\nabi=" + Build.CPU_ABI + "\nmax_traffic=1048576\n")
                .getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < cfg.length; i++) {
            cfg[i] ^= (byte) 0xEF;
        }
        try (FileOutputStream out = new FileOutputStream(new File(bases, "pdme.cfg"))) {
            out.write(cfg);
        }
        SdkController.getInstance().initSdk(app, bases, new StateFileStorage(app, 0), 0, app.getPackageName());
        final EmulatorManager manager = EmulatorManager.難經本義();

        Thread check = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    manager.checkApplication("com.example.newapp", null, new ScannerEventListener() {
                        @Override
                        public int onScanEvent(int eventType, int eventId, ThreatInfo threatInfo, ThreatType threatType) {
                            return 0;
                        }
                    }, 0);
                } catch (InterruptedException e) {
                    // the test ends the wait
                }
            }
        });
        check.start();
        Intent trouble = null;
        for (int i = 0; i < 1200 && trouble == null; i++) {
            Thread.sleep(25);
            // a copy: the check's thread may broadcast while this reads
            for (Intent sent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
                if ("com.example.newapp".equals(sent.getStringExtra("com.dorrarex.emulator.EXTRA_PACKAGE"))) {
                    trouble = sent;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        check.interrupt();
        check.join();

        assertNotNull(trouble);
        assertEquals("com.dorrarex.emulator.ACTION_TROUBLE", trouble.getAction());
        // The manager hears it, to hand it to an EmulatorCheckTask.
        assertTrue(shadowOf(app).hasReceiverForIntent(trouble));
        // The client started the emulator in the bases folder: it built the emulator's private root there.
        assertEquals(true, new File(bases, "root").isDirectory());
    }
}
