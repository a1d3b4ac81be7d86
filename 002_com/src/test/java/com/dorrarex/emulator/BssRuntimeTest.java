/*
 * Checks that BssRuntime.detect reports a signature match only while the process holds open a
 * matching file inside the target package's folder. A matching file that is open elsewhere under
 * the same data folder does not count. getThreatInfo stays null until a detection. After one, it
 * returns the threat found, named as in the copied base.
 */
package com.dorrarex.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/** The emulator's runtime detection over the libandroid_servers stand-in. */
public class BssRuntimeTest {

    /**
     * The content whose signature the copied base names EICAR-Test-File. The escaped backslash
     * puts a single backslash into the written bytes.
     */
    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    @Test
    public void detectsTheTargetPackagesOpenFileHoldingASignature() throws Exception {
        System.loadLibrary("android_servers");
        // The emulator runs from the bases folder: pdm.jar beside the signature base.
        Path bases = Files.createTempDirectory("bases");
        // The signature base from the app module's raw resources, copied under the name kms90.avc
        // into the folder that pdm.jar is placed in.
        Files.copy(Paths.get("../001_app/src/main/res/raw/avbases.avc"), bases.resolve("kms90.avc"));
        String classPath = System.getProperty("java.class.path");
        // pdm.jar never exists; only its place on the class path matters. The original value is
        // kept so the finally block can restore it for later tests.
        System.setProperty("java.class.path", classPath + ":" + bases.resolve("pdm.jar"));
        Path data = Files.createTempDirectory("data");
        Path app = Files.createDirectories(data.resolve("com.example.dropper"));
        // The same bytes go inside the package's folder and beside it, so only the file's location
        // differs between the two checks.
        Files.write(app.resolve("payload.bin"), EICAR.getBytes("US-ASCII"));
        Files.write(data.resolve("other.bin"), EICAR.getBytes("US-ASCII"));
        try (FileInputStream other = new FileInputStream(data.resolve("other.bin").toFile())) {
            BssRuntime.setTargetPackage("com.example.dropper");
            // Only other.bin is open here, and it lies outside com.example.dropper, so nothing is
            // found and no threat info is kept.
            assertFalse(BssRuntime.detect());
            assertNull(BssRuntime.getThreatInfo());
            try (FileInputStream in = new FileInputStream(app.resolve("payload.bin").toFile())) {
                // With payload.bin open as well, the target package now holds a matching file.
                assertTrue(BssRuntime.detect());
            }
            // Read after payload.bin is closed: the detection's result stays available.
            ThreatInfo[] threats = BssRuntime.getThreatInfo();
            assertEquals(1, threats.length);
            assertEquals("EICAR-Test-File", threats[0].threatName);
        } finally {
            System.setProperty("java.class.path", classPath);
        }
    }
}
