package com.dorrarex.kashell.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.IBinder;
import android.os.Looper;

import com.evvania.BinderClient;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.Utils;
import com.evvania.standin.LicenseServer;
import com.evvania.standin.UpdateServer;
import com.norsavia.antivirus.BasesStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.RemoteServiceImpl;
import app.core.SdkController;
import app.core.StateFileStorage;

/**
 * A client of the program's remote service calls its binder through the transaction codes, as
 * another app would: a task scans the client's folder, an update asks the update source (also
 * after a shutdown or an update that threw), a licence key goes to the licence server.
 * onBind first finishes the program's start (KMSApplication.initialize), which needs the hidden
 * config; the binder here is the one the service makes for its clients.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class KashellRemoteServiceTest {
    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private IBinder service;
    private boolean updateCallbackRegistered;

    @Before
    public void bind() {
        service = new RemoteServiceImpl(Robolectric.buildService(KashellRemoteService.class).create().get());
    }

    private void await(String prefix) throws Exception {
        for (int i = 0; i < 600; i++) { // 30 s at most, for a slow machine
            synchronized (events) {
                for (String event : events) {
                    if (event.startsWith(prefix)) {
                        return;
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private void registerScanCallback() throws Exception {
        BinderClient.call(service, 17, new IScanRemoteServiceCallback.Stub() { // registerScanCallback
            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public void onScanResult(int type, int reason, String threatName, String objectName, String filePath) {
                events.add(type + " " + reason + " " + threatName + " " + new File(filePath).getName());
            }

            @Override
            public void onScanComplete() {
                events.add("complete");
            }

            @Override
            public void onScanError(int code, String message) {
                events.add("error " + code);
            }
        });
    }

    /** Starts a task on the path with the program's antivirus up, as a client does, and waits for its end. */
    private void runTask(String path) throws Exception {
        System.loadLibrary("scan_engine");
        Utils.initAntivirus(RuntimeEnvironment.getApplication(), "1");
        registerScanCallback();

        BinderClient.call(service, 7, path); // startTask
        await("complete");
    }

    @Test
    public void aTaskScansTheClientsFolderAndReportsItsThreat() throws Exception {
        File dir = Files.createTempDirectory("scan").toFile();
        Files.write(new File(dir, "eicar.com").toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));

        runTask(dir.getAbsolutePath());

        assertTrue(events.contains("1002 2002 EICAR-Test-File eicar.com"));
        assertEquals("complete", events.get(events.size() - 1));
    }

    /** A threat inside an archive: the engine names the entry, and the archive is reported with it. */
    @Test
    public void aTaskReportsAThreatInsideAnArchive() throws Exception {
        File dir = Files.createTempDirectory("scan").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "app.apk")))) {
            out.putNextEntry(new ZipEntry("a.dex"));
            out.write(EICAR.getBytes(StandardCharsets.US_ASCII));
        }

        runTask(dir.getAbsolutePath());

        assertTrue(events.contains("1002 2002 EICAR-Test-File app.apk"));
        assertEquals("complete", events.get(events.size() - 1));
    }

    /** Registers a licence callback on the service, as a client does; each status goes to events. */
    public static void registerLicenseCallback(IBinder service, final List<String> events) throws Exception {
        BinderClient.call(service, 4, new ILicenseRemoteServiceCallback.Stub() { // registerLicenseCallback
            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public void onStatus(int event, String message) {
                events.add("licence " + event);
            }
        });
    }

    @Test
    public void aLicenceKeyGoesToTheLicenceServerWhichRefusesIt() throws Exception {
        LicenseServer server = new LicenseServer();
        System.setProperty("kms.license.server", server.getAddress());
        try {
            registerLicenseCallback(service, events);
            BinderClient.call(service, 19, "AAAAA-BBBBB-CCCCC-DDDDD"); // setSetting
            await("licence");
        } finally {
            System.clearProperty("kms.license.server");
            server.close();
        }
        assertTrue(server.getReceived().get(0).contains("AAAAA-BBBBB-CCCCC-DDDDD"));
        assertEquals(Collections.singletonList("licence 1"), events);
    }

    @Test
    public void anEmptyLicenceKeyIsRefusedWithoutActivation() throws Exception {
        registerLicenseCallback(service, events);
        BinderClient.call(service, 19, ""); // setSetting
        assertEquals(Collections.singletonList("licence 4"), events);
    }

    /** Two clients hand an empty key while the first is still taking its refusal: each is refused. */
    @Test
    public void anEmptyKeyWhileAnotherClientTakesItsRefusalIsRefusedToo() throws Exception {
        final CountDownLatch taking = new CountDownLatch(1);
        BinderClient.call(service, 4, new ILicenseRemoteServiceCallback.Stub() { // registerLicenseCallback
            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public void onStatus(int event, String message) {
                events.add("licence " + event);
                slowOnTheFirst(events, taking);
            }
        });
        Thread first = callInAnotherThread(19, ""); // setSetting
        assertTrue(taking.await(10, TimeUnit.SECONDS));
        BinderClient.call(service, 19, ""); // setSetting
        first.join();
        assertEquals(Arrays.asList("licence 4", "licence 4"), events);
    }

    /**
     * A client's shutdown cancels the update running then, and an update that threw ends with the
     * relay's error status (6): the next update the client starts runs and ends with its own status.
     */
    @Test
    public void aShutdownOrAnUpdateThatThrewLeavesTheNextUpdateItsOwnStatus() throws Exception {
        UpdateServer server = new UpdateServer(Files.createTempDirectory("source").toFile());
        try {
            BinderClient.call(service, 11, null); // shutdown
            // The source has no update index: the update asks it and ends with the updater's result for it (5).
            assertEquals("[status 5]", update(server.getUrl()));
            assertTrue(server.getRequestCount() > 0);
            // A source address that is no URL: the updater throws.
            assertEquals("[status 6]", update("http://[no-url/"));
            assertEquals("[status 5]", update(server.getUrl()));
        } finally {
            server.close();
        }
    }

    /**
     * Two clients: while one is still taking the last update state it asked for (sync), the other
     * starts an update, which waits for that broadcast to end, then runs and ends with its status.
     */
    @Test
    public void anUpdateStartedWhileAnotherClientTakesTheLastStateRuns() throws Exception {
        UpdateServer server = new UpdateServer(Files.createTempDirectory("source").toFile());
        final CountDownLatch taking = new CountDownLatch(1);
        final List<String> slow = Collections.synchronizedList(new ArrayList<String>());
        Thread sync = null;
        try {
            assertEquals("[status 5]", update(server.getUrl()));
            BinderClient.call(service, 21, new IUpdateRemoteServiceCallback.Stub() { // registerUpdateCallback
                @Override
                public IBinder asBinder() {
                    return this;
                }

                @Override
                public void onUpdateStatus(int status, String message) {
                    slow.add("status " + status);
                    slowOnTheFirst(slow, taking);
                }

                @Override
                public void onUpdateMessage(String message) {
                }
            });
            sync = callInAnotherThread(10, null); // sync
            assertTrue(taking.await(10, TimeUnit.SECONDS));
            System.setProperty("kms.update.server", server.getUrl());
            BinderClient.call(service, 20, null); // update
            for (int i = 0; i < 600 && slow.size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } finally {
            System.clearProperty("kms.update.server");
            if (sync != null) {
                sync.join();
            }
            server.close();
        }
        assertEquals(Arrays.asList("status 5", "status 5"), slow);
    }

    /** A slow client: the first event it takes holds its broadcast for a second. */
    private static void slowOnTheFirst(List<String> taken, CountDownLatch taking) {
        taking.countDown();
        if (taken.size() == 1) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A second client's call, made while this thread goes on. */
    private Thread callInAnotherThread(final int code, final Object arg) {
        Thread thread = new Thread(() -> {
            try {
                BinderClient.call(service, code, arg);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        return thread;
    }

    /** Starts an update from the source (kms.update.server) and gives the statuses it ended with. */
    private String update(String source) throws Exception {
        System.loadLibrary("signature_checker");
        if (!updateCallbackRegistered) {
            File bases = new File(Files.createTempDirectory("bases").toFile(), "bases");
            assertTrue(BasesStorage.getInstance().setBasesDir(bases));
            Application app = RuntimeEnvironment.getApplication();
            SdkController.getInstance().initSdk(app, bases, new StateFileStorage(app, 0), 0, app.getPackageName());
            BinderClient.call(service, 21, new IUpdateRemoteServiceCallback.Stub() { // registerUpdateCallback
                @Override
                public IBinder asBinder() {
                    return this;
                }

                @Override
                public void onUpdateStatus(int status, String message) {
                    events.add("status " + status);
                }

                @Override
                public void onUpdateMessage(String message) {
                }
            });
            updateCallbackRegistered = true;
        }
        events.clear();
        System.setProperty("kms.update.server", source);
        try {
            BinderClient.call(service, 20, null); // update
            await("status");
        } finally {
            System.clearProperty("kms.update.server");
        }
        return events.toString();
    }

    /** A task on a path the scanner can't read ends with the scanner's error, then the end. */
    @Test
    public void aTaskOnAMissingPathReportsTheScannersErrorThenTheEnd() throws Exception {
        runTask(new File(Files.createTempDirectory("scan").toFile(), "missing").getAbsolutePath());

        assertEquals(Arrays.asList("error 3000", "complete"), events);
    }

    /** A stop after a task that failed ends with the end, as a stop with no task running does. */
    @Test
    public void aStopAfterAFailedTaskReportsTheEnd() throws Exception {
        aTaskOnAMissingPathReportsTheScannersErrorThenTheEnd();
        events.clear();

        BinderClient.call(service, 23, "task"); // stopTask

        assertEquals(Collections.singletonList("complete"), events);
    }
}
