/*
 * Connects a cache directory to a remote index service and reports on both. `open` builds a fresh
 * instance, opens a channel, session and index lookup, then sets the directory, and it publishes
 * the instance as the shared one only when no error string comes back. Stats combine the size of
 * files in the directory that a checksum cache knows with data from DatabaseInfo, and they fall
 * back to a live status query. `checkPath` and `setDirectory` send the directory path and the
 * stats time in seconds to the index, then turn the returned status word into a flag value or an
 * error string.
 */
package app.core;

import java.io.File;
import java.util.Date;

public final class CacheFolder {
    /**
     * Byte table read only through `decode`; single entries are also reused as numeric arguments
     * to `decode`.
     */
    private static final byte[] ENCODED_STRINGS = {103, 117, 11, -56, -14, 0, 61, -63, 8, -23, 1, 13, -9, 59, -53, -15, -8, 9, -15, 11, -11, -5, 0, 67, -22, -33, -20, 12, -16, 30, -35, 3, -5, 15, -8, 0, -80, -3, -7, 82, -75, -7, 3, -13, 9, 6, -13, 1, -19, 19, -1, -32, -15, -2, -3, -7, 82, -73, 0, -17, 82, -69, -14, -1, -2, 7, 0, -19, 9, -8, -1, -32, -15, -2, -3, -7, 82, -69, -17, 11, 2, -21, 13, 67, -70, -7, -11, -3, 55, 24, -32, -15, -2, -3, -7, 82, -69, -17, 11, 2, -21, 13, 67, -82, -4, 1, -11, -3, -32, -15, -2, -3, -7, 82, -78, -5, 12, -5, 66, -68, -1, -20, 12, -16, 55, 24};
    private static int seedValue =  230;
    /**
     * Volatile because getters and stats read it without a lock while `setDirectory` writes it
     * under the instance monitor.
     */
    private volatile File directory;
    private RemoteServiceProxy store;
    private CallbackRegistry2 handle;
    private RemoteMonitor index;
    /**
     * Replaced on every `open` call and set to null when `open` fails; `getInstance` fills it with
     * an unconnected folder if it is empty.
     */
    private static CacheFolder instance = null;

    /**
     * Immutable snapshot: `timestamp` holds milliseconds taken from the Date, and `size` and
     * `lastScan` are stored as given.
     */
    public static class CacheStat {
        private final long size;
        private final int count;
        private final long lastScan;

        public CacheStat(Date date, int count, long size, long lastScan) {
            this.timestamp = date.getTime();
            this.count = count;
            this.size = size;
            this.lastScan = lastScan;
        }

        public long getSize() {
            return size;
        }

        /**
         * Only a positive count counts, so zero or a negative status code both read as false.
         */
        public boolean hasCount() {
            return count > 0;
        }

        /**
         * Integer division truncates, so 1999 ms gives 1 second.
         */
        public long getTimestampSeconds() {
            return timestamp / 1000;
        }

        public long getLastScan() {
            return lastScan;
        }

        private final long timestamp;

        public long getTimestamp() {
            return timestamp;
        }

        public int getCount() {
            return count;
        }
    }

    private CacheFolder() {
    }

    /**
     * Sends opcode 0 with the path and time, and returns -3 when the transaction does not succeed;
     * `queryFileStatus` differs only in sending opcode 1.
     */
    private int queryStatus(String p, long t) {
        final RemoteParcel q = index.createParcel();
        q.writeInt(0);
        q.writeString(p);
        q.writeLong(t);
        final RemoteReply result = q.transact();
        if (result.isSuccess()) {
            return result.readInt();
        }
        return -3;
    }

    /**
     * Order matters: the callback registry exists before the channel is opened with it, the
     * session comes from that registry, and the index is looked up in the session before
     * `setDirectory` can query it. Returns null on success, otherwise an error string.
     */
    private String openDatabase(ChannelFactory opener, String path, PathProvider scanConfig) {
        handle = new CallbackRegistry2(null);
        final Channel archive = opener.open(scanConfig.getPath(2), handle);
        if (archive == null) {
            return decode(ENCODED_STRINGS[27], seedValue>>>2, -ENCODED_STRINGS[51]);
        }
        store = (RemoteServiceProxy) handle.openSession(archive);
        index = (RemoteMonitor) store.lookup(decode(ENCODED_STRINGS[5], ENCODED_STRINGS[5] | 0x68, ENCODED_STRINGS[5]));
        if (index == null) {
            return decode(-ENCODED_STRINGS[4], -ENCODED_STRINGS[4]+4, -ENCODED_STRINGS[51]);
        }
        return setDirectory(new File(path));
    }

    /**
     * Sums only regular files directly inside the directory, without recursion, whose names the
     * checksum cache has an entry for; it gives 0 when no directory is set or `listFiles` returns
     * null.
     */
    private long totalFileSize() {
        long size = 0;
        if (directory != null) {
            final File[] files = directory.listFiles();
            if (files != null) {
                final FileChecksumCache filter = new FileChecksumCache(directory.getAbsolutePath());
                for (File file : files) {
                    if (!file.isDirectory() && filter.hasEntry(file.getName())) {
                        size += file.length();
                    }
                }
            }
        }
        return size;
    }

    // Decodes a string stored in the encoded byte table.
    private static String decode(int n, int seed, int baseOffset) {
        byte[] data = ENCODED_STRINGS;
        // The output length is 33 - n and the first byte is 99 - baseOffset; each later byte is
        // the previous one minus (table byte + 2), reading from index 108 - seed onward.
        int size = 33 - n;
        int key = 99 - baseOffset;
        int i = 0;
        int keyIdx = 107 - seed;
        byte[] buf = new byte[size];
        int last = size - 1;
        if (data == null) key = keyIdx + -key - 2;

        while (true) {
            keyIdx++;
            buf[i] = (byte) key;

            if (i == last) {
                break;
            }

            i++;
            key += -data[keyIdx] - 2;
        }

        // This constructor zero-extends each byte into a char with a high byte of 0; the result is
        // interned.
        return new String(buf, 0).intern();
    }

    /**
     * Synchronized, so concurrent opens run one at a time; each call builds a new folder instead
     * of reusing the current instance.
     */
    public static synchronized String open(ChannelFactory archiveOpener, String path, PathProvider scanConfig) {
        final CacheFolder folder = new CacheFolder();
        final String error = folder.openDatabase(archiveOpener, path, scanConfig);
        if (error != null) {
            instance = null;
            return error;
        }
        instance = folder;
        return null;
    }

    /**
     * With a stored status, the date and code come from DatabaseInfo; otherwise the index date is
     * used, and a live remote status code is used only when countFiles is true. lastScan is always
     * the threat count.
     */
    private CacheStat loadStats(boolean countFiles) {
        final File dir = directory;
        final long size = totalFileSize();
        final DatabaseInfo stats = DatabaseInfo.open(directory);
        final long lastScan = stats.getThreatCount();
        if (stats.hasStatus()) {
            return new CacheStat(stats.getStatusDate(), stats.getStatusCode(), size, lastScan);
        } else {
            return new CacheStat(stats.getIndexDate(), countFiles ? getStatusCode() : 0, size, lastScan);
        }
    }

    /**
     * A folder created here has no index or directory, so `getStatusCode` returns 0 and
     * `checkPath` throws until a directory is set.
     */
    public static synchronized CacheFolder getInstance() {
        if (instance == null) {
            instance = new CacheFolder();
        }
        return instance;
    }

    /**
     * Closes in the reverse order of opening: index, then session, then callback registry.
     */
    @Override
    protected void finalize() {
        if (index != null) {
            index.close();
        }
        if (store != null) {
            store.close();
        }
        if (handle != null) {
            handle.close();
        }
    }

    public CacheStat getStats() {
        return loadStats(true);
    }

    /**
     * Opcode 2 with no payload; returns 0 when there is no index, no reply, or a failed reply.
     */
    public int getStatusCode() {
        if (index != null) {
            final RemoteParcel q = index.createParcel();
            q.writeInt(2);
            final RemoteReply result = q.transact();
            if (result != null && result.isSuccess()) {
                return result.readInt();
            }
        }
        return 0;
    }

    public int checkPath(String path) {
        // A directory must be set first.
        if (directory == null) {
            throw new IllegalStateException(CacheFolder.class.getSimpleName() + decode(-ENCODED_STRINGS[59], 72, ENCODED_STRINGS[23]));
        }
        // Passing false skips the live status query, since only the timestamp is used here.
        final CacheStat currentStats = loadStats(false);
        final int status = queryFileStatus(directory.getAbsolutePath(), currentStats.getTimestampSeconds());
        final boolean prefEnabled = Preferences.getInstance().load();
        int result = 0;
        // Bits 8-15 of status, or the preference being off, set 32; a nonzero low byte then gives
        // 6 if 32 was set, else 33. Examples: 0x0100 gives 32, 0x0001 gives 33, 0x0101 gives 6, 0
        // with the preference on gives 0, and -3 gives 6.
        if (status != 0 || !prefEnabled) {
            if (((status >> 8) & 0xff) != 0 || !prefEnabled) {
                result |= 32;
            }
            if ((status & 0xff) != 0) {
                if (result == 32) {
                    result = 6;
                } else {
                    result = 33;
                }
            }
        }
        return result;
    }

    /**
     * Expects `index` to be set by `openDatabase`; returns -3 when the transaction does not
     * succeed.
     */
    public int queryFileStatus(String path, long timestamp) {
        final RemoteParcel q = index.createParcel();
        q.writeInt(1);
        q.writeString(path);
        q.writeLong(timestamp);
        final RemoteReply result = q.transact();
        if (result.isSuccess()) {
            return result.readInt();
        }
        return -3;
    }

    /**
     * An existing directory is adopted and checked remotely, and an existing non-directory returns
     * null while leaving `directory` unchanged. A missing path is created with `mkdirs` and
     * adopted without any remote check. If creation fails, an error string with the path is
     * returned.
     */
    public String setDirectory(File path) {
        synchronized (this) {
            if (path.exists()) {
                if (path.isDirectory()) {
                    directory = path;
                } else {
                    return null;
                }
                // The stats are read after `directory` is assigned, so the timestamp belongs to
                // the new folder; a nonzero low byte in the status yields an error string with the
                // status appended.
                int status = queryStatus(path.getAbsolutePath(), loadStats(false).getTimestampSeconds());
                if ((status & 0xff) != 0) {
                    return decode(-ENCODED_STRINGS[4], ENCODED_STRINGS[5], -ENCODED_STRINGS[51]) + status;
                }
                return null;
            } else if (path.mkdirs()) {
                directory = path;
                return null;
            } else {
                return decode(ENCODED_STRINGS[11], 36+1, -ENCODED_STRINGS[51]) + path;
            }
        }
    }

    public File getDirectory() {
        return directory;
    }
}
