package app.core;

import android.content.pm.ApplicationInfo;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * Counts the files for the controller's pending scan and hands the count to onFileCountReady.
 */
class FileCountTask implements Runnable {

    final ScanController.ScanRunnable runnable;

    FileCountTask(ScanController.ScanRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        Vector<String> vector = new Vector<>();
        ScanController m = runnable.controller;
        // For scanMode 2, counts the directory holding this app's own package file. Otherwise the
        // external storage root is added only when scanExternalStorage is set, else the path
        // list stays empty.
        if (m.scanMode == 2) {
            ApplicationInfo info = m.getSelfApplicationInfo();
            vector.addAll(Arrays.asList(ScanController.wrapInArray((new File(info.sourceDir)).getParent())));
        } else if (m.scanExternalStorage) {
            final String externalStoragePath = Environment.getExternalStorageDirectory().toString();
            vector.add(externalStoragePath);
        }
        // System packages are not counted; their count is fixed at 1.
        m.totalCount = ScanController.isNotDirectory(m.targetPath) ? 1 : m.scanner.getFilesCount(m.targetPath, vector.toArray(new String[vector.size()]));
        m.onFileCountReady(m.totalCount);
    }
}
