package com.dorrarex.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.MutableContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The emulator's runtime detection over the libandroid_servers stand-in, for the app that Host
 * runs through AppProcess, and Host's report of it to the client (the boot needs the device's
 * system server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostTest.ShadowLocalServerSocket.class)
public class BssRuntimeTest {

    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    @Test
    public void aSignatureInTheRunningAppsOpenFileIsReportedBeforeItsResult() throws Exception {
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
        // Host, booted on this system, and the client's end of hostd.
        Host host = Host.HOST;
        HostTest.field(host, "mBootCompleted", true);
        ((MutableContextWrapper) HostTest.field(host, "mContext", null)).setBaseContext(context);
        StringWriter toClient = new StringWriter();
        HostTest.field(HostTest.field(host, "mHostd", null), "mOutput", new PrintWriter(toClient));
        try (FileInputStream other = new FileInputStream(data.resolve("other.bin").toFile())) {
            // As hostd hands on the client's request.
            Host.runApplication("com.example.dropper");
            ShadowLooper looper = Shadow.extract(Looper.getMainLooper());
            looper.idle();
            ShadowApplication started = Shadow.extract(context);
            assertEquals(main, started.getNextStartedActivity().getComponent());
            assertFalse(BssRuntime.detect());
            assertNull(BssRuntime.getThreatInfo());
            try (FileInputStream in = new FileInputStream(app.resolve("payload.bin").toFile())) {
                // As the app's next broadcast comes back to the emulator.
                Host.getCurrentProcess().mAppReceiver.onReceive(context, new Intent());
                try {
                    looper.idle();
                } catch (RuntimeException quit) {
                    // Host quits its looper once nothing is left to run.
                    assertEquals("QuitException", quit.getClass().getSimpleName());
                }
            }
            String nl = System.lineSeparator();
            String sent = toClient.toString();
            assertTrue(sent.contains("ACTION_DETECT" + nl
                    + "com.dorrarex.emulator.EXTRA_PACKAGE=com.example.dropper" + nl
                    + "com.dorrarex.emulator.EXTRA_VERDICT=EICAR-Test-File" + nl));
            // Each event ends with an empty line, which ends the client's reading of its extras.
            assertTrue(sent.indexOf(nl + nl + "com.dorrarex.emulator.ACTION_RESULT" + nl
                    + "com.dorrarex.emulator.EXTRA_PACKAGE=com.example.dropper") > sent.indexOf("ACTION_DETECT"));
        } finally {
            System.setProperty("java.class.path", classPath);
        }
    }
}
