package com.evvania.antivirus;

import android.os.FileObserver;

import java.io.File;

/**
 * Watches one Downloads folder: each file written there (closed after writing) or moved into it
 * is handed to the listener by its full path.
 */
public class AvDownloadsFolderMonitor extends FileObserver {

    /** Receives the files that appear in the watched folder. */
    public interface DownloadListener {
        void enqueuePath(String path);
    }

    private final DownloadListener listener;
    private final String folder;

    public AvDownloadsFolderMonitor(DownloadListener listener, String folder) {
        super(folder, FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO);
        this.listener = listener;
        this.folder = folder;
    }

    @Override
    public void onEvent(int event, String path) {
        if (path != null) {
            listener.enqueuePath(new File(folder, path).getAbsolutePath());
        }
    }
}
