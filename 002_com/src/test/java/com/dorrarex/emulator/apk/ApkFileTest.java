package com.dorrarex.emulator.apk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Build;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading an APK through the libapk stand-in (test APK: dropper.apk, its manifest built by aapt). */
@RunWith(RobolectricTestRunner.class)
public class ApkFileTest {

    @BeforeClass
    public static void loadLibrary() {
        System.loadLibrary("apk");
    }

    private static String apk() throws Exception {
        return new File(ApkFileTest.class.getResource("dropper.apk").toURI()).getPath();
    }

    @Test
    public void manifestListsActivitiesAndReceiversWithTheirFilters() throws Exception {
        AndroidManifest manifest = new ApkFile(apk(), ApkFile.LoadManifest).getManifest();

        ManifestActivity main = manifest.getActivities()[0];
        assertEquals("com.example.dropper.Main", main.name);
        assertArrayEquals(new String[]{"android.intent.action.MAIN"}, main.intentFilters[0].getActions());
        assertArrayEquals(new String[]{"android.intent.category.LAUNCHER"}, main.intentFilters[0].getCategories());

        Receiver boot = manifest.getReceivers()[0];
        assertEquals("com.example.dropper.BootReceiver", boot.name);
        assertEquals("android.permission.RECEIVE_BOOT_COMPLETED", boot.permission);
        assertArrayEquals(new String[]{"android.intent.action.BOOT_COMPLETED"}, boot.intentFilters[0].getActions());
    }

    @Test
    public void nativeLibrariesOfTheDevicesAbiAreUnpacked() throws Exception {
        File dir = Files.createTempDirectory("lib").toFile();
        new ApkFile(apk(), ApkFile.LoadLibs).installNativeLibs(dir.getPath());
        String expected = "x86".equalsIgnoreCase(Build.CPU_ABI) ? "x86 library\n" : "arm library\n";
        assertEquals(expected, new String(Files.readAllBytes(new File(dir, "libfoo.so").toPath()), "UTF-8"));
    }

    @Test(expected = ApkFileException.class)
    public void fileThatIsNoApkIsRefused() throws Exception {
        File notApk = File.createTempFile("plain", ".apk");
        Files.write(notApk.toPath(), "not a zip".getBytes("UTF-8"));
        new ApkFile(notApk.getPath());
    }
}
