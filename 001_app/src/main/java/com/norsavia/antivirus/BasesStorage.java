/*
 * Singleton that owns the antivirus bases directory and the native bases reader used by the
 * scanner and the monitor. setBasesDir either loads bases from an existing directory or creates a
 * missing one. updateBases moves new files in, backing up replaced files with a "##" prefix, asks
 * native code to process them, then deletes or restores backups according to the two status bytes
 * of the result. getBasesInfo combines the stored index record with the native record count.
 */
package com.norsavia.antivirus;

import com.dorrarex.components.updater.Index;
import com.norsavia.shared.ObjectFileStore;

import java.io.File;
import java.io.FilenameFilter;
import java.util.GregorianCalendar;

public class BasesStorage {

    private volatile File basesDir;
    private static final String[] avcExtensions = new String[]{".avc"};
    private static final String[] dataExtensions = new String[]{".kdc", ".so", ".mft", ".kdl"};
    /**
     * Built with null extensions and used by updateBases after a fully successful update.
     */
    private static final FilenameFilter allFilesFilter = new ExtensionFileFilter(null);
    private static final FilenameFilter avcFilter = new ExtensionFileFilter(avcExtensions);
    private static final FilenameFilter dataFilter = new ExtensionFileFilter(dataExtensions);

    private int _basesReaderPtr = 0;
    private static BasesStorage instance = new BasesStorage();

    private BasesStorage() {
    }

    public static BasesStorage getInstance() {
        return instance;
    }

    public final boolean setBasesDir(File dir) {
        boolean success = false;
        if (dir != null)
            synchronized (this) {
                if (dir.exists()) {
                    if (dir.isDirectory()) {
                        this.basesDir = dir;
                        // Only the low byte of the native result decides success; for example
                        // 0x0200 has low byte 0 and counts as success.
                        success = ((loadBases(dir.getAbsolutePath(), this.getBasesInfo().getLoadingInfo()) & 0xff) == 0);
                    }
                } else {
                    // A missing directory is created, and then no bases are loaded.
                    success = dir.mkdirs();
                    if (success)
                        this.basesDir = dir;
                }
            }
        return success;
    }

    public final File getBasesDir() {
        return this.basesDir;
    }

    private final void installFiles(File dir) {
        // Each incoming file is moved into the bases directory; an existing file of the same name
        // is first renamed to a "##"-prefixed backup, replacing any older backup.
        for (File file : dir.listFiles()) {
            final String fileName = file.getName();
            File toFile = new File(this.basesDir, fileName);
            if (toFile.exists()) {
                File backupFile = new File(this.basesDir, "##" + toFile.getName());
                backupFile.delete();
                toFile.renameTo(backupFile);
            }
            file.renameTo(new File(this.basesDir, fileName));
        }
    }

    private final void restoreBackups(FilenameFilter filter) {
        for (File file : this.basesDir.listFiles(filter)) {
            File toFile = new File(this.basesDir, file.getName()
                    .substring("##".length()));
            toFile.delete();
            file.renameTo(toFile);
        }
    }

    private final void deleteFiles(FilenameFilter filter) {
        for (File file : this.basesDir.listFiles(filter))
            file.delete();
    }

    public final int updateBases(String basesDirPath, BasesUpdateListener progressListener)
            throws IllegalStateException {
        int res = -1;
        if (basesDirPath != null) {
            // A non-null path needs setBasesDir to have set the directory first; a null path
            // returns -1 without checks.
            if (basesDir == null)
                throw new IllegalStateException();
            File dir = new File(basesDirPath);
            if (dir.exists() && dir.isDirectory()) {
                this.installFiles(dir);
                res = this.processNewBases(this.basesDir.getAbsolutePath(), this.getBasesInfo().getLoadingInfo());
                if (res == 0) {
                    this.deleteFiles(allFilesFilter);
                } else {
                    // Bits 8 to 15 of the result flag the data files: nonzero restores the data
                    // backups and reprocesses them, zero deletes the files matched by the data
                    // filter.
                    if ((res >> 8 & 0xff) != 0) {
                        this.restoreBackups(dataFilter);
                        this.processNewBases(
                                this.basesDir.getAbsolutePath(),
                                this.getBasesInfo().getLoadingInfo());
                    } else {
                        this.deleteFiles(dataFilter);
                    }
                    // The low byte flags the .avc files; for example res 0x0100 restores data
                    // files, reprocesses, and deletes .avc matches.
                    if ((res & 0xff) != 0) {
                        this.restoreBackups(avcFilter);
                    } else {
                        this.deleteFiles(avcFilter);
                    }
                }
                // Event code 3 carries the raw result; no event is sent when the directory is
                // missing.
                if (progressListener != null)
                    progressListener.onEvent(3, res);
            }
        }
        return res;
    }

    public final synchronized int getReaderPtr() {
        return _basesReaderPtr;
    }

    public final BasesInfo getBasesInfo() {
        // When no index record can be read, fixed date values and a size of 0 are used with the
        // live record count.
        Index index = (Index) ObjectFileStore.read(new File(basesDir,
                "index"));
        return index != null ? new BasesInfo(index.getDate(),
                getRecordsNumber(), index.getSize())
                : new BasesInfo(
                new GregorianCalendar(2012, 4, 12, 17, 52)
                        .getTime(), getRecordsNumber(), 0);
    }

    @Override
    protected void finalize() {
        // Frees the native reader when the singleton is garbage-collected.
        releaseBasesReaderPtr();
    }

    private native int loadBases(String baseDir, long baseLoadingInfo);

    private native void releaseBasesReaderPtr();

    private native int processNewBases(final String dir, final long baseLoadingInfo);

    private native int getRecordsNumber();
}
