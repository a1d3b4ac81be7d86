package com.norsavia.antivirus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.pm.Signature;

import com.norsavia.antivirus.BasesStorage;
import com.norsavia.antivirus.ScanEngineTest;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

import java.io.File;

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
 * ScanRemoteServiceTest): an answer of 2 stops the scan, and a folder that is not there ends the
 * scan with an error.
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

    @Test
    public void missingFolderEndsWithAnError() {
        try {
            scanner().scanFolder("/no/such/folder", 0, 0, (eventType, eventId, info, type) -> 0, null, true);
            fail();
        } catch (ScannerRuntimeException expected) {
        }
    }
}
