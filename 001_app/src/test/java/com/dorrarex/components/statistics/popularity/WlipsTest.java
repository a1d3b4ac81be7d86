package com.dorrarex.components.statistics.popularity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.app.Application;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Application popularity statistics over the libstatistics stand-in. Under Robolectric, as in the app: a JNI library belongs to
 * the first class loader that loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WlipsTest {

    @BeforeClass
    public static void loadLibrary() {
        System.loadLibrary("statistics");
    }

    @Test
    public void hashesAreTheMd5OfTheApkAndOfItsDex() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        byte[] dex = "dex\n035\0classes".getBytes("UTF-8");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex);
        }
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        assertArrayEquals(md5.digest(Files.readAllBytes(apk.toPath())), Wlips.getApkMd5(apk.getPath()));
        assertArrayEquals(md5.digest(dex), Wlips.getDexMd5(apk.getPath()));
    }

    @Test
    public void nothingIsSentWithoutAStatisticsServer() {
        System.clearProperty("kms.cloud.server");
        Wlips wlips = new Wlips(1);
        assertTrue(wlips.addApplicationName("com.example.app"));
        assertFalse(wlips.sendStatistics());
    }
}
