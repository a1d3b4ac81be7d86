/*
 * Runs ScannerImpl over temporary folders, using the base shipped in res/raw. scanner() builds it
 * with a new ScanBackend, LibraryPaths, no signatures and the on-demand scanner type. threatsIn
 * collects each event 1 as "file/virus". The stop test counts event 5 and answers 2 to the first
 * one. For a missing folder, scanFolder must throw ScannerRuntimeException.
 */
package com.norsavia.antivirus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.pm.Signature;

import com.norsavia.antivirus.BasesStorage;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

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
 * the signature base the program ships: a folder holding the test threat is reported (its clean
 * file is not), an answer of 2 stops the scan, and a folder that is not there ends the scan with
 * an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScannerImplTest {
    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    private static File basesDir;

    @BeforeClass
    public static void loadBases() throws Exception {
        // The library and the bases folder are set up once for the class; every scanner() uses the
        // same folder.
        System.loadLibrary("scan_engine");
        basesDir = Files.createTempDirectory("bases").toFile();
        Files.copy(new File("src/main/res/raw/avbases.avc").toPath(), new File(basesDir, "kms90.avc").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        assertTrue(BasesStorage.getInstance().setBasesDir(basesDir));
    }

    /**
     * A new scanner is made for each call, so no scan shares its scanner object with another.
     */
    private static ScannerImpl scanner() {
        Application app = RuntimeEnvironment.getApplication();
        return new ScannerImpl(app, new ScanBackend(), "test", basesDir.getAbsolutePath(),
                new LibraryPaths(app), new Signature[0], AvObjectScanner.ScannerType.OnDemand);
    }

    /** The threats (event 1) reported by a scan of the folder, as "file name/virus name". */
    private static List<String> threatsIn(File folder) {
        final List<String> threats = new ArrayList<>();
        // The listener answers 0 to every event, which lets the scan go on, unlike the 2 in the
        // stop test.
        scanner().scanFolder(folder.getAbsolutePath(), 0, 0, new ScannerEventListener() {
            @Override
            public int onScanEvent(int eventType, int eventId, ThreatInfo info, ThreatType type) {
                if (eventType == 1) {
                    // Only the file name is kept, so the result does not depend on the temporary
                    // folder's path.
                    threats.add(new File(info.getFileFullPath()).getName() + "/" + info.getVirusName());
                }
                return 0;
            }
        }, null, true);
        return threats;
    }

    private static File folderWith(String... namesAndContents) throws Exception {
        File dir = Files.createTempDirectory("scan").toFile();
        for (int i = 0; i < namesAndContents.length; i += 2) {
            Files.write(new File(dir, namesAndContents[i]).toPath(),
                    namesAndContents[i + 1].getBytes(StandardCharsets.US_ASCII));
        }
        return dir;
    }

    @Test
    public void folderWithTestThreatIsReported() throws Exception {
        List<String> threats = threatsIn(folderWith("eicar.com", EICAR, "notes.txt", "hello"));
        assertEquals(1, threats.size());
        assertEquals("eicar.com/EICAR-Test-File", threats.get(0));
    }

    @Test
    public void answerTwoStopsTheScan() throws Exception {
        // Three clean files, so if answering 2 did not stop the scan, more than one event 5 could
        // be counted.
        File folder = folderWith("a.txt", "one", "b.txt", "two", "c.txt", "three");
        final int[] objects = {0};
        scanner().scanFolder(folder.getAbsolutePath(), 0, 0, new ScannerEventListener() {
            @Override
            public int onScanEvent(int eventType, int eventId, ThreatInfo info, ThreatType type) {
                if (eventType == 5) {
                    objects[0]++;
                    // Answering 2 to the first event 5 must end the scan, so the count stays at 1.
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
            // The path does not exist; the error must leave scanFolder as a
            // ScannerRuntimeException, and reaching fail() means it did not.
            threatsIn(new File("/no/such/folder"));
            fail();
        } catch (ScannerRuntimeException expected) {
        }
    }
}
