package com.dorrarex.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The emulator's runtime detection over the libandroid_servers stand-in, for the app that Host
 * runs through AppProcess (the rest of Host needs the device's system server).
 */
@RunWith(RobolectricTestRunner.class)
public class BssRuntimeTest {

    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    @Test
    public void detectsTheRunningAppsOpenFileHoldingASignature() throws Exception {
        System.loadLibrary("android_servers");
        System.loadLibrary("apk");
        // The emulator runs from the bases folder: pdm.jar beside the signature base.
        Path bases = Files.createTempDirectory("bases");
        Files.copy(Paths.get("../001_app/src/main/res/raw/avbases.avc"), bases.resolve("kms90.avc"));
        String classPath = System.getProperty("java.class.path");
        System.setProperty("java.class.path", classPath + ":" + bases.resolve("pdm.jar"));
        Path data = Files.createTempDirectory("data");
        Path app = Files.createDirectories(data.resolve("com.example.dropper"));
        Path apk = app.resolve("base.apk");
        Files.copy(Paths.get(getClass().getResource("apk/dropper.apk").toURI()), apk);
        Files.write(app.resolve("payload.bin"), EICAR.getBytes("US-ASCII"));
        Files.write(data.resolve("other.bin"), EICAR.getBytes("US-ASCII"));
        // The app under test, installed with its launcher activity.
        Application context = RuntimeEnvironment.getApplication();
        PackageInfo dropper = new PackageInfo();
        dropper.packageName = "com.example.dropper";
        dropper.applicationInfo = new ApplicationInfo();
        dropper.applicationInfo.packageName = dropper.packageName;
        dropper.applicationInfo.sourceDir = apk.toString();
        ShadowPackageManager packages = Shadow.extract(context.getPackageManager());
        packages.installPackage(dropper);
        ComponentName main = new ComponentName("com.example.dropper", "com.example.dropper.Main");
        ActivityInfo mainInfo = packages.addActivityIfNotPresent(main);
        mainInfo.exported = true;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        try (FileInputStream other = new FileInputStream(data.resolve("other.bin").toFile())) {
            // As Host.runNext starts the next app.
            new AppProcess(context, "com.example.dropper").start();
            ShadowApplication started = Shadow.extract(context);
            assertEquals(main, started.getNextStartedActivity().getComponent());
            // As AppProcess checks at each of the app's broadcasts.
            assertFalse(BssRuntime.detect());
            assertNull(BssRuntime.getThreatInfo());
            try (FileInputStream in = new FileInputStream(app.resolve("payload.bin").toFile())) {
                assertTrue(BssRuntime.detect());
            }
            ThreatInfo[] threats = BssRuntime.getThreatInfo();
            assertEquals(1, threats.length);
            assertEquals("EICAR-Test-File", threats[0].threatName);
        } finally {
            System.setProperty("java.class.path", classPath);
        }
    }
}
