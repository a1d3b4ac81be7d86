package com.norsavia.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The scan engine as the program drives it: BasesStorage loads the signature base the program
 * ships in res/raw, AvObjectScanner scans a folder with it and classifies each detection, and a
 * bases update through BasesStorage brings in a new signature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanEngineTest {
    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    private static final String ADWARE = "KMS-ADWARE-TEST-SIGNATURE";

    private static File basesDir;

    /** Loads the engine with a copy of the signature base the program ships (res/raw). */
    @BeforeClass
    public static void loadBases() throws Exception {
        System.loadLibrary("scan_engine");
        basesDir = Files.createTempDirectory("bases").toFile();
        Files.copy(new File("src/main/res/raw/avbases.avc").toPath(), new File(basesDir, "kms90.avc").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        assertTrue(BasesStorage.getInstance().setBasesDir(basesDir));
    }

    /** Scans root and gives each reported file's virus name ("" for clean) and threat type. */
    private static Map<String, String> scan(File root) throws Exception {
        final Map<String, String> results = new HashMap<>();
        AvObjectScanner scanner = new AvObjectScanner(basesDir.getAbsolutePath(), 0);
        scanner.setCallback(new ScanCallback() {
            @Override
            public int onScanResult(int result, int threatLevel, String objectName, String virusName,
                                    String path, ThreatType threatType) {
                results.put(objectName, result == 1 ? virusName + "/" + threatType : "");
                return 0;
            }
        });
        assertEquals(0, scanner.scanFolder(root.getAbsolutePath(), 0, null));
        return results;
    }

    public static File folderWith(String... namesAndContents) throws Exception {
        File dir = Files.createTempDirectory("scan").toFile();
        for (int i = 0; i < namesAndContents.length; i += 2) {
            Files.write(new File(dir, namesAndContents[i]).toPath(),
                    namesAndContents[i + 1].getBytes(StandardCharsets.US_ASCII));
        }
        return dir;
    }

    @Test
    public void folderWithTestSignatureIsReported() throws Exception {
        Map<String, String> results = scan(folderWith("eicar.com", EICAR, "notes.txt", "hello",
                "ads.apk", "header " + ADWARE + " trailer"));
        assertEquals("EICAR-Test-File/Malware", results.get("eicar.com"));
        assertEquals("not-a-virus:Adware.AndroidOS.Test.a/Adware", results.get("ads.apk"));
        assertEquals("", results.get("notes.txt"));
    }

    @Test
    public void updatedBasesFindTheNewSignature() throws Exception {
        File sample = folderWith("new.bin", "xx KMS-NEW-TEST-SIGNATURE xx");
        assertEquals("", scan(sample).get("new.bin"));
        int before = BasesStorage.getInstance().getBasesInfo().getRecordsCount();

        File update = Files.createTempDirectory("update").toFile();
        String base = new String(Files.readAllBytes(new File(basesDir, "kms90.avc").toPath()),
                StandardCharsets.US_ASCII)
                + "100 Trojan.AndroidOS.NewTest.a "
                + hex("KMS-NEW-TEST-SIGNATURE") + "\n";
        Files.write(new File(update, "kms90.avc").toPath(), base.getBytes(StandardCharsets.US_ASCII));

        assertEquals(0, BasesStorage.getInstance().updateBases(update.getAbsolutePath(), null));
        assertEquals(before + 1, BasesStorage.getInstance().getBasesInfo().getRecordsCount());
        assertEquals("Trojan.AndroidOS.NewTest.a/Malware", scan(sample).get("new.bin"));
    }

    private static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
