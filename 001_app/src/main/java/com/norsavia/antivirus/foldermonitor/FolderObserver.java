/*
 * Wraps an Android FileObserver on one folder and reports to the owner. A file closed after
 * writing, or moved in, becomes FILE_UPDATED with its absolute path. The folder being deleted or
 * moved becomes DIRECTORY_STOP_MONITORING with the folder path.
 */
package com.norsavia.antivirus.foldermonitor;

import android.os.FileObserver;

import java.io.File;

/**
 * Watches one folder and tells its owner which files were written, and when the folder itself
 * went away (then monitoring stops).
 */
public class FolderObserver {

    /** Receives the events of the watched folder. */
    public interface u96e3u7d93u672cu7fa9 {
        void 難經本義(String path, FileSystemEventType type);
    }

    public enum FileSystemEventType {
        FILE_UPDATED,
        DIRECTORY_STOP_MONITORING
    }

    private static final int EVENTS = FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO
            | FileObserver.DELETE_SELF | FileObserver.MOVE_SELF;

    private final u96e3u7d93u672cu7fa9 owner;
    private final String folderPath;
    private FileObserver observer;

    public FolderObserver(u96e3u7d93u672cu7fa9 owner, String folderPath) {
        this.owner = owner;
        this.folderPath = folderPath;
    }

    /** Starts watching. */
    public synchronized void 一難() {
        // A second start keeps the running observer; stopping clears it, so a later start makes a
        // new one.
        if (observer == null) {
            observer = new FileObserver(new File(folderPath), EVENTS) {
                @Override
                public void onEvent(int event, String path) {
                    dispatch(event, path);
                }
            };
            observer.startWatching();
        }
    }

    /** Stops watching. */
    public synchronized void 論寸口脈與經經脈榮衛度數() {
        if (observer != null) {
            observer.stopWatching();
            observer = null;
        }
    }

    void dispatch(int event, String path) {
        // Folder removal is checked first, so it wins over file bits in the same event.
        if ((event & (FileObserver.DELETE_SELF | FileObserver.MOVE_SELF)) != 0) {
            owner.難經本義(folderPath, FileSystemEventType.DIRECTORY_STOP_MONITORING);
        } else if (path != null && (event & (FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO)) != 0) {
            // Event paths are relative to the folder, so they are joined with it; a null path
            // names no file.
            owner.難經本義(new File(folderPath, path).getAbsolutePath(), FileSystemEventType.FILE_UPDATED);
        }
    }
}
