package com.norsavia.antivirus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.Signature;

import com.norsavia.antivirus.BasesStorage;
import com.norsavia.antivirus.ScanEngineTest;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.LibraryPaths;
import app.core.ScanBackend;

/**
 * The on-demand scanner AntivirusImpl hands out (createScanner), on the engine's stand-in with
 * the signature base the program ships (a folder's threat reaches the client through it in
 * ScanRemoteServiceTest): an answer of 2 stops the scan, and a folder's files are counted while
 * the scan runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScannerImplTest {
    @BeforeClass
    public static void loadBases() throws Exception {
        ScanEngineTest.loadBases();
    }

    private static ScannerImpl scanner() {
        Application app = RuntimeEnvironment.getApplication();
        return new ScannerImpl(app, new ScanBackend(), "test", BasesStorage.getInstance().getBasesDir().getAbsolutePath(),
                new LibraryPaths(app), new Signature[0], AvObjectScanner.ScannerType.OnDemand);
    }

    @Test
    public void answerTwoStopsTheScan() throws Exception {
        File folder = ScanEngineTest.folderWith("a.txt", "one", "b.txt", "two", "c.txt", "three");
        final int[] objects = {0};
        scanner().scanFolder(folder.getAbsolutePath(), 0, 0, new ScannerEventListener() {
            @Override
            public int onScanEvent(int eventType, int eventId, ThreatInfo info, ThreatType type) {
                if (eventType == 5) {
                    objects[0]++;
                    return 2;
                }
                return 0;
            }
        }, null, true);
        assertEquals(1, objects[0]);
    }

    /**
     * ScanController counts a folder scan's files (FileCountTask) on a thread of its own with the
     * scanner that scans them, so the progress has its total while the scan runs.
     */
    @Test(timeout = 60000)
    public void filesAreCountedWhileTheScanRuns() throws Exception {
        final File folder = ScanEngineTest.folderWith("a.txt", "one", "b.txt", "two", "c.txt", "three");
        final ScannerImpl scanner = scanner();
        final CountDownLatch scanning = new CountDownLatch(1);
        final CountDownLatch counted = new CountDownLatch(1);
        Thread scan = new Thread(() -> scanner.scanFolder(folder.getAbsolutePath(), 0, 0, (eventType, eventId, info, type) -> {
            scanning.countDown();
            try {
                counted.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            return 0;
        }, null, true));
        scan.start();
        try {
            assertTrue(scanning.await(20, TimeUnit.SECONDS));
            FutureTask<Integer> count = new FutureTask<>(() -> scanner.getFilesCount(folder.getAbsolutePath(), new String[0]));
            new Thread(count).start();
            assertEquals(3, (int) count.get(10, TimeUnit.SECONDS));
        } finally {
            counted.countDown();
            scan.join(20000);
        }
    }
}
