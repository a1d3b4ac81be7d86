package com.dorrarex.kashell.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import app.core.AntivirusImpl;
import app.core.SdkController;

import com.evvania.BinderClient;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.Utils;
import com.norsavia.NorsaVia;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * A client binds the scan service as another app would, registers its callback and asks for a
 * scan of a path: the program's antivirus (on the engine stand-in) scans it and the service hands
 * each threat and the end of the scan to the client. The bind may come before the program has set
 * the SDK up (a new process): the service sets it up itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class ScanRemoteServiceTest {
    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private IBinder service;
    private Runnable restoreSdk;
    /** A path the client scans next once told of the end, as a client scanning one path after another does. */
    private volatile String nextPath;

    @After
    public void restoreSdk() {
        restoreSdk.run();
    }

    /**
     * Puts the SDK and the antivirus down, as a new process has them before the program's start. Their
     * state is one per process: the task returned puts it back.
     */
    public static Runnable setSdkDown() {
        final boolean sdkInitialized = SdkController.getInstance().isInitialized();
        final Context sdkContext = SdkController.getInstance().getContext();
        final boolean antivirusInitialized = AntivirusImpl.getInstance().isInitialized();
        final boolean sdkStarted = NorsaVia.isInitialized();
        ReflectionHelpers.setField(SdkController.getInstance(), "initialized", false);
        ReflectionHelpers.setField(SdkController.getInstance(), "context", null);
        ReflectionHelpers.setField(AntivirusImpl.getInstance(), "initialized", false);
        ReflectionHelpers.setStaticField(NorsaVia.class, "bInited", false);
        return () -> {
            ReflectionHelpers.setField(SdkController.getInstance(), "initialized", sdkInitialized);
            ReflectionHelpers.setField(SdkController.getInstance(), "context", sdkContext);
            ReflectionHelpers.setField(AntivirusImpl.getInstance(), "initialized", antivirusInitialized);
            ReflectionHelpers.setStaticField(NorsaVia.class, "bInited", sdkStarted);
        };
    }

    @Before
    public void bind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.loadLibrary("scan_engine");
        Utils.initAntivirus(app, "1");
        // The client binds before the program has set the SDK up, as in a new process.
        restoreSdk = setSdkDown();
        service = Robolectric.buildService(ScanRemoteService.class).create().get()
                .onBind(new Intent());
        BinderClient.call(service, 1, new IScanRemoteServiceCallback.Stub() { // registerCallback
            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public void onThreatDetected(int type, int state, String threatName, String displayName, String desc) {
                events.add(type + " " + state + " " + threatName + " " + displayName);
            }

            @Override
            public void onScanFinished() {
                events.add("finished");
                String next = nextPath;
                nextPath = null;
                if (next != null) {
                    try {
                        BinderClient.call(service, 3, next); // startScan
                        Thread.sleep(500); // the client takes its time: the next scan's threat comes meanwhile
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void onMessage(String message) {
                events.add("message");
            }
        });
    }

    private void awaitFinished() throws Exception {
        awaitFinished(1);
    }

    private void awaitFinished(int count) throws Exception {
        for (int i = 0; i < 600 && Collections.frequency(events, "finished") < count; i++) { // 30 s at most, for a slow machine
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aFolderWithTheTestThreatIsReportedThenTheScanEnds() throws Exception {
        File dir = Files.createTempDirectory("scan").toFile();
        Files.write(new File(dir, "eicar.com").toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(dir, "notes.txt").toPath(), "hello".getBytes(StandardCharsets.US_ASCII));

        BinderClient.call(service, 3, dir.getAbsolutePath()); // startScan
        awaitFinished();

        assertTrue(events.contains("1002 2002 EICAR-Test-File " + new File(dir, "eicar.com").getAbsolutePath()));
        assertEquals("finished", events.get(events.size() - 1));
    }

    /** The end of a scan is its end: a client that starts the next scan when told of it gets that scan. */
    @Test
    public void aScanStartedWhenTheLastEndedRuns() throws Exception {
        File first = Files.createTempDirectory("scan").toFile();
        File second = Files.createTempDirectory("scan").toFile();
        Files.write(new File(second, "eicar.com").toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        nextPath = second.getAbsolutePath();

        BinderClient.call(service, 3, first.getAbsolutePath()); // startScan
        awaitFinished(2);

        assertTrue(events.contains("1002 2002 EICAR-Test-File " + new File(second, "eicar.com").getAbsolutePath()));
        assertEquals(2, Collections.frequency(events, "finished"));
    }

    /** A threat inside an archive is named by the archive's path, then the entry the engine names. */
    @Test
    public void aThreatInsideAnArchiveIsNamedAfterTheArchive() throws Exception {
        File apk = new File(Files.createTempDirectory("scan").toFile(), "app.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("a.dex"));
            out.write(EICAR.getBytes(StandardCharsets.US_ASCII));
        }

        BinderClient.call(service, 3, apk.getParent()); // startScan
        awaitFinished();

        boolean named = false;
        for (String event : events) {
            named |= event.startsWith("1002 2002 EICAR-Test-File " + apk.getAbsolutePath()) && event.endsWith("a.dex");
        }
        assertTrue(named);
    }

    @Test
    public void aPathTheScannerMayNotReadIsReportedAsAMessage() throws Exception {
        BinderClient.call(service, 3, new File(Files.createTempDirectory("scan").toFile(), "missing").getAbsolutePath()); // startScan
        awaitFinished();

        assertEquals(Arrays.asList("message", "finished"), events);
    }
}
