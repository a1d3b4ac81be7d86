/*
 * Both tests load the scan_engine library, fill a temporary bases folder and point the
 * BasesStorage singleton at it. Each then passes updateBases a folder holding one replacement
 * file. The first test replaces the main base with a line that is not a record. It expects result
 * 1, a single listener event 3 with result 1, and the shipped bytes still in place. The second
 * copies six raw resources under the names the app uses and replaces android.kdc with a
 * well-formed record. It expects 0x100, with the old file and four records kept.
 */
package com.norsavia.antivirus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvania.R;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The bases (libscan_engine stand-in): a broken update of the main base or of the data group is
 * rolled back to the shipped bases. Under Robolectric, as in the app: a JNI library belongs to the first class
 * loader that loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasesStorageTest {

    /**
     * One record line: the number 75, a threat name and the hex of an ASCII signature.
     */
    private static final String NEW_RECORD = "75 Trojan.AndroidOS.Test.b "
            + toHex("KMS-TROJAN-TEST-SIGNATURE") + "\n";

    /**
     * Writes two lowercase hex digits per ASCII byte, so "KMS" becomes "4b4d53".
     */
    private static String toHex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * The update file has the main base's name, kms90.avc, so it takes that base's place.
     */
    private static File updateWith(String base) throws Exception {
        File update = Files.createTempDirectory("update").toFile();
        Files.write(new File(update, "kms90.avc").toPath(), base.getBytes(StandardCharsets.US_ASCII));
        return update;
    }

    @Test
    public void brokenBaseUpdateIsRolledBack() throws Exception {
        System.loadLibrary("scan_engine");
        File bases = Files.createTempDirectory("bases").toFile();
        // The file is read from the source tree, so the test needs the module folder as its
        // working directory.
        byte[] shipped = Files.readAllBytes(new File("src/main/res/raw/avbases.avc").toPath());
        Files.write(new File(bases, "kms90.avc").toPath(), shipped);
        BasesStorage storage = BasesStorage.getInstance();
        assertTrue(storage.setBasesDir(bases));

        List<String> events = new ArrayList<>();
        // Each event is kept as "event:result" so the whole sequence can be compared as one
        // string.
        BasesUpdateListener listener = (event, result) -> events.add(event + ":" + result);
        assertEquals(1, storage.updateBases(updateWith("not a record\n").getPath(), listener));

        assertEquals("[3:1]", events.toString());
        assertArrayEquals(shipped, Files.readAllBytes(new File(bases, "kms90.avc").toPath()));
        // Setting the folder again shows that the rolled-back base still loads, with its two
        // records.
        assertTrue(storage.setBasesDir(bases));
        assertEquals(2, storage.getBasesInfo().getRecordsCount());
    }

    @Test
    public void dataUpdateThatBreaksTheManifestIsRolledBack() throws Exception {
        System.loadLibrary("scan_engine");
        // The bases as KMSApplication.setupEnvironment copies them from res/raw.
        File bases = Files.createTempDirectory("bases").toFile();
        int[] resources = {R.raw.avbases, R.raw.libkavsdk, R.raw.kavheur, R.raw.mmheur, R.raw.mmheur01, R.raw.android};
        String[] names = {"kms90.avc", "libkavsdk.so", "libkavheur.kdl.so", "mmheur.mft", "mmheur01.kdc", "android.kdc"};
        for (int i = 0; i < names.length; i++) {
            try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(resources[i])) {
                Files.copy(in, new File(bases, names[i]).toPath());
            }
        }
        BasesStorage storage = BasesStorage.getInstance();
        assertTrue(storage.setBasesDir(bases));
        assertEquals(4, storage.getBasesInfo().getRecordsCount());
        byte[] shipped = Files.readAllBytes(new File(bases, "android.kdc").toPath());

        File update = Files.createTempDirectory("update").toFile();
        Files.write(new File(update, "android.kdc").toPath(), NEW_RECORD.getBytes(StandardCharsets.US_ASCII));
        // The record itself is well formed, yet the update is refused with 0x100 and the file is
        // put back byte for byte.
        assertEquals(0x100, storage.updateBases(update.getPath(), null));

        assertEquals(new String(shipped, StandardCharsets.US_ASCII),
                new String(Files.readAllBytes(new File(bases, "android.kdc").toPath()), StandardCharsets.US_ASCII));
        assertEquals(4, storage.getBasesInfo().getRecordsCount());
    }
}
