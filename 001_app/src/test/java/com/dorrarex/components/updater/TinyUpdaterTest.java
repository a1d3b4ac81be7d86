package com.dorrarex.components.updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import android.app.Application;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.UpdaterConfig;

/**
 * The update source checks over the libsignature_checker stand-in. Under Robolectric, as in the
 * app: a JNI library belongs to the first class loader that loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TinyUpdaterTest {

    @BeforeClass
    public static void loadLibrary() {
        System.loadLibrary("signature_checker");
    }

    private static UpdaterConfig config(final File dataDir) {
        return new UpdaterConfig() {
            public String getProductName() { return "kms"; }
            public File getDataDir() { return dataDir; }
            public String getRegion() { return "eu"; }
            public String getLocale() { return "en"; }
            public String getAppId() { return "1001"; }
            public String getProductVersion() { return "10.0"; }
            public int getMaxRetries() { return 3; }
            public int getTimeout() { return 30; }
            public String getUserId() { return "user"; }
            public String getUpdateUrl() { return null; }
            public short getPort() { return 80; }
            public String getScheme() { return "http"; }
            public String getServerUrl() { return null; }
            public String getFallbackUrl() { return null; }
        };
    }

    @Test
    public void entryAppliesWhenItsArchitectureAndTargetsMatch() throws Exception {
        TinyUpdater updater = new TinyUpdater(config(Files.createTempDirectory("upd").toFile()));
        String mine = System.getProperty("os.arch").startsWith("aarch64") || System.getProperty("os.arch").startsWith("arm")
                ? "arm" : "x86";
        String other = mine.equals("arm") ? "x86" : "arm";
        assertArrayEquals(new boolean[]{true, true}, updater.checkUrls("bases", "kms;other", null, mine, null, null));
        assertArrayEquals(new boolean[]{true, false}, updater.checkUrls("bases", "someone-else", null, "", null, null));
        assertFalse(updater.checkUrls("bases", "kms", null, other, null, null)[0]);
    }

    @Test
    public void configIsValidOnlyForAWritableDataFolder() throws Exception {
        assertTrue(TinyUpdater.isConfigValid(Files.createTempDirectory("upd").toString(), 3));
        assertFalse(TinyUpdater.isConfigValid("/nonexistent/updater", 3));
    }

    @Test
    public void updateSourcesComeFromTheSetting() {
        System.setProperty("kms.update.server", "http://127.0.0.1:8766/a, http://127.0.0.1:8766/b");
        try {
            assertArrayEquals(new String[]{"http://127.0.0.1:8766/a", "http://127.0.0.1:8766/b"},
                    TinyUpdater.getUrls("/tmp", "eu", 30));
        } finally {
            System.clearProperty("kms.update.server");
        }
        assertArrayEquals(new String[0], TinyUpdater.getUrls("/tmp", "eu", 30));
    }
}
