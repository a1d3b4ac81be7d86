/*
 * Configuration decodes pdme.cfg by XORing each byte with 0xEF and reads it as key=value lines.
 * abi is split at commas into a list in file order. Factory.load compares Build.VERSION.SDK_INT
 * with min_sdk_version and max_sdk_version and Build.CPU_ABI with the abi list. On a mismatch it
 * throws UnsupportedOperationException, whose message names the reason. Both range ends are
 * inclusive, and the host ABI only has to appear somewhere in the list.
 */
package com.dorrarex.emulator.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes pdme.cfg into the emulator folder, each byte XOR-coded with 0xEF. */
    private File writeConfig(String text) throws IOException {
        File dir = folder.getRoot();
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) 0xEF;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "pdme.cfg"))) {
            out.write(bytes);
        }
        return dir;
    }

    @Test
    public void configurationReadsTheCodedFile() throws IOException {
        // The trailing newline leaves no empty or partial last entry.
        File dir = writeConfig("min_sdk_version=15\nmax_sdk_version=19\nabi=armeabi,armeabi-v7a,x86\nmax_traffic=1048576\n");

        Configuration config = new Configuration(dir);

        assertEquals(15, config.getMinimumSdkVersion());
        assertEquals(19, config.getMaximumSdkVersion());
        assertEquals(java.util.Arrays.asList("armeabi", "armeabi-v7a", "x86"), config.getSupportedAbiList());
        // getProperty returns the raw text, even for a number.
        assertEquals("1048576", config.getProperty("max_traffic"));
        // The second argument is returned for a key the file lacks.
        assertEquals("none", config.getProperty("missing", "none"));
        // The run path is the folder the file was read from.
        assertEquals(dir, config.getRunPath());
    }

    @Test(expected = FileNotFoundException.class)
    public void configurationNeedsTheFile() throws IOException {
        // A fresh temporary folder has no pdme.cfg.
        new Configuration(folder.getRoot());
    }

    @Test
    public void loadRefusesAPlatformAboveTheRange() throws IOException {
        // The emulator runs on Android 4.0.3 to 4.4 only; this test host is far newer.
        File dir = writeConfig("min_sdk_version=15\nmax_sdk_version=19\nabi=" + Build.CPU_ABI + "\n");
        // The host's SDK level is above 19, so the check against the maximum fails.
        assertRefused(dir, "greater than maximum");
    }

    @Test
    public void loadRefusesAPlatformBelowTheRange() throws IOException {
        // The range begins one above the host level, for example 29 to 33 on SDK 28, so the host
        // is below the minimum.
        File dir = writeConfig("min_sdk_version=" + (Build.VERSION.SDK_INT + 1)
                + "\nmax_sdk_version=" + (Build.VERSION.SDK_INT + 5) + "\nabi=" + Build.CPU_ABI + "\n");
        assertRefused(dir, "less than minimum");
    }

    @Test
    public void loadRefusesAnotherAbi() throws IOException {
        // The SDK range fits, but the only ABI listed is mips. The message names the host's own
        // ABI.
        File dir = writeConfig("min_sdk_version=15\nmax_sdk_version=" + Build.VERSION.SDK_INT + "\nabi=mips\n");
        assertRefused(dir, "ABI " + Build.CPU_ABI + " is not supported");
    }

    @Test
    public void loadAcceptsThePlatformInRange() throws IOException {
        // Inclusive at both ends; nothing is started before runApplication.
        File dir = writeConfig("min_sdk_version=" + Build.VERSION.SDK_INT + "\nmax_sdk_version="
                + Build.VERSION.SDK_INT + "\nabi=x86," + Build.CPU_ABI + "\n");
        // The host ABI is listed second, after x86, and is still accepted.
        new Factory().load(dir, RuntimeEnvironment.getApplication());
    }

    private void assertRefused(File dir, String reason) throws IOException {
        try {
            new Factory().load(dir, RuntimeEnvironment.getApplication());
            // fail throws an AssertionError, which the catch below does not take.
            fail("loaded");
        } catch (UnsupportedOperationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(reason));
        }
    }
}
