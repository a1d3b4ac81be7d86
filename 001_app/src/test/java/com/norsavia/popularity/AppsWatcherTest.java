/*
 * Checks AppsWatcher while the SDK controller reports itself not initialized: ACTION_PACKAGE_ADDED
 * broadcasts are written to a pending file instead of being handled at once. The test forces
 * SdkController's private initialized flag to false by reflection and restores the old value in
 * finally, since the controller is shared by the whole process. findPending locates the file by
 * its content rather than by name.
 */
package com.norsavia.popularity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.SdkController;

/**
 * AppsWatcher before the SDK is initialized: each added package is kept in its pending file (in
 * the app's private directory) for a later scan, and clearPending drops them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppsWatcherTest {

    /**
     * Depth-first search of dir for the first file whose UTF-8 text contains com.example.game;
     * null when nothing matches or when listFiles returns null for a missing or unreadable
     * directory.
     */
    private static File findPending(File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // A subdirectory is searched recursively; a null result from it fails the found !=
                // null test and the loop goes on.
                File found = file.isDirectory() ? findPending(file) : file;
                if (found != null && found.isFile()
                        && new String(Files.readAllBytes(found.toPath()), StandardCharsets.UTF_8).contains("com.example.game")) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void addedPackagesWaitUntilSdkIsReady() throws Exception {
        // The SDK controller is one per process; here it stands for a process whose SDK is not up yet.
        java.lang.reflect.Field initialized = SdkController.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        Object before = initialized.get(SdkController.getInstance());
        initialized.set(SdkController.getInstance(), false);
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppsWatcher watcher = new AppsWatcher();

            // The package name is carried in the data URI with the package scheme; the two names
            // are expected one per line in arrival order.
            watcher.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
            watcher.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")));

            // The search covers the directory getDir returns for an empty name and every directory
            // below it.
            File pending = findPending(app.getDir("", Context.MODE_PRIVATE));
            assertEquals("com.example.game\ncom.example.chat\n",
                    new String(Files.readAllBytes(pending.toPath()), StandardCharsets.UTF_8));
            watcher.clearPending(app);
            // After clearPending no file holding the package is left, which findPending reports as
            // null.
            assertNull(findPending(app.getDir("", Context.MODE_PRIVATE)));
        } finally {
            initialized.set(SdkController.getInstance(), before);
        }
    }
}
