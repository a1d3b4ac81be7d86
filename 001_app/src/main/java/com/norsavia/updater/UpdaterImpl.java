package com.norsavia.updater;

import com.norsavia.antivirus.BasesStorage;
import com.norsavia.shared.Architecture;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import app.core.BaseLocator;
import app.core.CloudInfoAdapter;
import app.core.FileChecksumCache;
import app.core.PendingEntriesProvider;
import app.core.StatisticsScheduler;
import app.core.UpdaterManager;

/**
 * Runs an update for Updater: UpdaterManager fetches the index and the changed files from the
 * update server into a download folder, then the files are installed into the bases folder
 * (BasesStorage.updateBases reloads the engine) and the new index replaces the old one. The
 * update's result goes to the statistics (StatisticsScheduler.notifyBasesUpdate).
 * <p>
 * With no link the servers come from the update configuration (TinyUpdater.getUrls).
 */
public final class UpdaterImpl {
    /** Connection timeout and retry setting handed to the update configuration. */
    private static final int TIMEOUT = 30000;
    private static final String DOWNLOAD_FOLDER = "update";

    private final UpdateTransport transport;
    private volatile boolean inProgress;
    private volatile URL serverUrl;

    public UpdaterImpl(UpdateTransport transport) {
        this.transport = transport;
    }

    public URL getServerUrl() {
        return serverUrl;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void updateAll(String link, UpdateEventListener callback) {
        update(link, callback);
    }

    public void updateAntivirus(String link, UpdateEventListener callback) {
        update(link, callback);
    }

    public void updateFinancial(String link, UpdateEventListener callback) {
        update(link, callback);
    }

    public void updateRootDetector(String link, UpdateEventListener callback) {
        update(link, callback);
    }

    private void update(String link, final UpdateEventListener callback) {
        inProgress = true;
        try {
            File basesDir = BasesStorage.getInstance().getBasesDir();
            File downloadDir = new File(basesDir.getParentFile(), DOWNLOAD_FOLDER);
            deleteRecursively(downloadDir);
            final UpdaterManager manager = new UpdaterManager(basesDir, downloadDir, transport);
            manager.setThreatCounter(new CloudInfoAdapter(this));
            // An update that reaches no source (an empty source list ends with no result) fails with 5.
            final int[] outcome = {-1, 5};
            manager.update(link, new BaseLocator(link, TIMEOUT, Locale.getDefault().getCountry()),
                    new UpdaterManager.ErrorHandler() {
                        @Override
                        public boolean handleError(int stage, int result, PendingEntriesProvider provider) {
                            switch (stage) {
                                case -1:
                                    return callback.onUpdateEvent(-1, 0);
                                case 0:
                                    callback.onUpdateEvent(0, 0);
                                    break;
                                case 5:
                                    serverUrl = manager.getUrl();
                                    callback.onUpdateEvent(1, 0);
                                    break;
                                case 1:
                                    callback.onUpdateEvent(2, 0);
                                    break;
                                default:
                                    outcome[0] = stage;
                                    outcome[1] = result;
                                    break;
                            }
                            return false;
                        }
                    });
            int result = outcome[0] == 2 ? install(downloadDir, basesDir, callback) : outcome[1];
            StatisticsScheduler.notifyBasesUpdate(result);
            callback.onUpdateEvent(4, result);
        } finally {
            inProgress = false;
        }
    }

    /**
     * Moves the downloaded files into the bases folder: each component's folder through
     * BasesStorage (which keeps backups and reloads the bases), then the index. Returns 0, 6 when
     * the new bases did not load (the old ones are restored), or 2 when a file cannot be moved.
     */
    private static int install(File downloadDir, File basesDir, UpdateEventListener callback) {
        callback.onUpdateEvent(3, 0);
        File[] files = downloadDir.listFiles();
        if (files == null) {
            return 2;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                int res = BasesStorage.getInstance().updateBases(file.getAbsolutePath(), null);
                if (res != 0) {
                    return 6;
                }
            }
        }
        for (File file : files) {
            if (file.isFile()) {
                File target = new File(basesDir, file.getName());
                target.delete();
                if (!file.renameTo(target)) {
                    return 2;
                }
            }
        }
        deleteRecursively(downloadDir);
        return 0;
    }

    /**
     * Fetches one file (the program's own update that UpdateManager holds) from url into
     * destination over HTTP; a file whose MD5 does not match checksum is deleted.
     */
    public static void startUpdate(String url, String destination, String checksum) {
        File target = new File(destination);
        try {
            java.io.InputStream in = new HttpTransport().openConnection(url).openStream();
            java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
            java.io.OutputStream out = new java.io.FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    md5.update(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (checksum != null && !checksum.equalsIgnoreCase(String.format("%032x", new java.math.BigInteger(1, md5.digest())))) {
                target.delete();
            }
        } catch (Exception e) {
            target.delete();
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Fetches the bases of one processor family from the update server (the bases package that
     * BaseUpdater builds): downloads into downloadDir against the files in basesDir and returns
     * the update's result (0: done). sdkId and components are not used.
     */
    public int 難經本義(String sdkId, String components, Architecture.ARCH_ABI abi, File downloadDir, File basesDir) {
        UpdaterManager manager = new UpdaterManager(basesDir, downloadDir, transport);
        manager.update(null, new BaseLocator(null, TIMEOUT, Locale.getDefault().getCountry(), abi),
                new UpdaterManager.ErrorHandler() {
                    @Override
                    public boolean handleError(int stage, int result, PendingEntriesProvider provider) {
                        return false;
                    }
                });
        return manager.getResultCode();
    }

    /** The indexer of fetched bases: records each file's checksum in the bases folder's checksum index. */
    public BasesIndexer 難經本義卷上() {
        return new BasesIndexer();
    }

    /** Drops an update left half done (its download folder beside the bases folder). */
    public static void 難經本義(File basesDir) {
        deleteRecursively(new File(basesDir.getParentFile(), DOWNLOAD_FOLDER));
    }

    /** Records the checksum of each fetched file in the checksum index of a bases folder. */
    public static final class BasesIndexer {
        public void 難經本義(File fetchedDir, File basesDir) throws IOException {
            FileChecksumCache checksums = new FileChecksumCache(basesDir.getAbsolutePath());
            File[] files = fetchedDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        checksums.addFile(file);
                    }
                }
            }
            checksums.saveIndex();
        }
    }
}
