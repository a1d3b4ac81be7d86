package com.norsavia.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The bases (libscan_engine stand-in): loading the shipped base, an update replacing it, a broken
 * update rolled back. Under Robolectric, as in the app: a JNI library belongs to the first class
 * loader that loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasesStorageTest {

    private static final String NEW_RECORD = "75 Trojan.AndroidOS.Test.b "
            + toHex("KMS-TROJAN-TEST-SIGNATURE") + "\n";

    private static String toHex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static File updateWith(String base) throws Exception {
        File update = Files.createTempDirectory("update").toFile();
        Files.write(new File(update, "kms90.avc").toPath(), base.getBytes(StandardCharsets.US_ASCII));
        return update;
    }

    @Test
    public void updateReplacesTheBaseAndABrokenUpdateIsRolledBack() throws Exception {
        System.loadLibrary("scan_engine");
        File bases = Files.createTempDirectory("bases").toFile();
        String shipped = new String(Files.readAllBytes(new File("src/main/res/raw/avbases.avc").toPath()),
                StandardCharsets.US_ASCII);
        Files.write(new File(bases, "kms90.avc").toPath(), shipped.getBytes(StandardCharsets.US_ASCII));
        BasesStorage storage = BasesStorage.getInstance();
        assertTrue(storage.setBasesDir(bases));
        assertEquals(2, storage.getBasesInfo().getRecordsCount());

        List<String> events = new ArrayList<>();
        BasesUpdateListener listener = (event, result) -> events.add(event + ":" + result);
        assertEquals(0, storage.updateBases(updateWith(shipped + NEW_RECORD).getPath(), listener));
        assertEquals(3, storage.getBasesInfo().getRecordsCount());

        assertEquals(1, storage.updateBases(updateWith("not a record\n").getPath(), listener));
        assertEquals("[3:0, 3:1]", events.toString());
        // The backup of the base that worked is back in place and loads again.
        assertTrue(storage.setBasesDir(bases));
        assertEquals(3, storage.getBasesInfo().getRecordsCount());
    }
}
