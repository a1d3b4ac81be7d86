package com.norsavia.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvania.R;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The scan engine (libscan_engine stand-in) against the base the program ships in res/raw. Under
 * Robolectric, as in the app: a JNI library belongs to the first class loader that loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvObjectScannerTest {

    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private final List<String> results = new ArrayList<>();
    private AvObjectScanner scanner;

    @Before
    public void setUp() throws Exception {
        System.loadLibrary("scan_engine");
        // As KMSApplication.setupEnvironment copies it at start.
        File bases = Files.createTempDirectory("bases").toFile();
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.avbases)) {
            Files.copy(in, new File(bases, "kms90.avc").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertTrue(BasesStorage.getInstance().setBasesDir(bases));
        scanner = new AvObjectScanner(Files.createTempDirectory("scan_tmp1").toString(), 0);
        scanner.setCallback((result, level, object, virus, path, type) -> {
            results.add(result + " " + new File(path).getName() + " " + virus + " " + type);
            return 0;
        });
    }

    @Test
    public void findsTheShippedSignatureAndPassesACleanFile() throws Exception {
        File dir = Files.createTempDirectory("download").toFile();
        Files.write(new File(dir, "eicar.com").toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(dir, "notes.txt").toPath(), "nothing here".getBytes(StandardCharsets.US_ASCII));

        assertEquals(0, scanner.scanFolder(dir.getPath(), 0, null));

        results.sort(null);
        assertEquals("[0 notes.txt  None, 1 eicar.com EICAR-Test-File Malware]", results.toString());
    }
}
