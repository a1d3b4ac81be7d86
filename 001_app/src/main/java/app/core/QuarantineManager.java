package app.core;

import android.text.TextUtils;

import java.io.File;

/**
 * Wraps a native index for one quarantine directory. Each operation sends a query whose first
 * argument is a command code, one code per method.
 */
final class QuarantineManager {

    private final File directory;

    private ArchiveSession service;
    private ArchiveIndex session;
    private ArchiveReader serviceFactory;


    private static final byte[] encodedBytes = new byte[]{49, -91, 81, 34,
            -24, 4, -2, 0, -7, 10, 79, -68, -12, 1, 4, -2, 83, -72, -4, 79, -83, 13,
            4, 70, -77, 14, -18, 12, -12, 18, 70, -79, 16, -16, -1, -11, 3, 64, -60,
            11, -20, 4, 16, -6, 62, -50, -12, -5, 12, -12, 14, -8, -2, 3, 70, -34, -35,
            21, -16, 18, -12, -5, 12, -4, 10};


    private static int magic;


    // Decodes a string from encodedBytes.
    private static String decodeString(int start, int offset, int lastIndex)
    {
        int length = lastIndex + 1;
        byte[] data = encodedBytes;
        int i = 99 - start;
        int k = 0;
        int n = offset + 4;
        byte[] dst = new byte[length];
        int stop = length - 1;
        if (data == null)
        {
            i = n + -stop + 1;
        }
        while (true)
        {
            n++;
            dst[k] = (byte)i;
            if (k == stop) {
                return new String(dst, 0);
            }
            k++;
            i = i + -data[n] + 1;
        }
    }

    static
    {
        magic = 232;
    }


    private QuarantineManager(File directory) {
        this.directory = directory;
    }

    /**
     * Returns null if the archive cannot be opened, the index is missing, or the initial query
     * fails, so callers must check the result.
     */
    public static QuarantineManager open(ArchiveOpener quarantineFactory, String dirPath, ScanConfig cfg) {
        QuarantineManager q = new QuarantineManager(new File(dirPath));
        if (!q.initialize(quarantineFactory, cfg)) {
            q = null;
        }
        return q;
    }

    private boolean initialize(ArchiveOpener quarantineFactory, ScanConfig cfg) {
        serviceFactory = new ArchiveReader(null);
        ArchiveHandle apiHandle = quarantineFactory.open(cfg.getString(5), serviceFactory);
        if (apiHandle != null) {
            service = (ArchiveSession) serviceFactory.openSession(apiHandle);
            byte key = encodedBytes[7];
            int index = key | 30;
            session = (ArchiveIndex) service.openIndex(decodeString(key, index, index).intern());
            if (session != null) {
                QueryBuilder builder = session.newQuery();
                builder.addArg(0);
                builder.addArg(directory.getAbsolutePath());
                QueryResult res = builder.execute();
                // Initialization succeeds only if the query completes and also returns code zero.
                if(!res.isSuccess() || res.getInt() != 0) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Closes in the reverse order of opening: index, then session, then reader.
     */
    @Override
    protected void finalize() {
        session.close();
        service.close();
        serviceFactory.close();
    }

    public void checkError() {
        QueryBuilder builder = session.newQuery();
        builder.addArg(6);
        QueryResult res = builder.execute();
        if (res.isSuccess()) {
            int result = res.getInt();
            // Only a negative code throws. A query that fails to complete is ignored.
            if (result < 0) {
                throw new RuntimeException(decodeString(encodedBytes[25], encodedBytes[34], encodedBytes[34]& 31).intern());
            }
        }
    }

    /**
     * Returns 28 when space is short, -3 when the query fails, and otherwise the native code. path
     * is resolved against the directory only for the space check; the query receives it unchanged.
     */
    public int quarantineFile(String path, String quarantineFileName) {
        File file = new File(directory, path);
        File newFile = new File(quarantineFileName);

        if(!hasEnoughSpace(file, newFile)) {
            return 28;
        }

        QueryBuilder builder = session.newQuery();
        builder.addArg(4);
        builder.addArg(path);
        // An empty or null name is replaced by a fixed default.
        builder.addArg(TextUtils.isEmpty(quarantineFileName) ? decodeString(53, encodedBytes[34], encodedBytes[7]).intern() : quarantineFileName);
        QueryResult res = builder.execute();
        int result = -3;

        if(res.isSuccess()) {
            result = res.getInt();
        }

        return result;
    }

    public boolean isProtectionEnabled() {
        QueryBuilder builder = session.newQuery();
        builder.addArg(8);
        QueryResult res = builder.execute();
        boolean result = false;

        if(res.isSuccess()) {
            // The result reflects only whether the query completed; no value is read from it.
            result = res.isSuccess();
        }

        return result;
    }

    public int checkFile(String path) {
        QueryBuilder builder = session.newQuery();
        builder.addArg(1);
        builder.addArg(path);
        QueryResult res = builder.execute();
        int result = -3;

        if(res.isSuccess()) {
            result = res.getInt();
        }

        return result;
    }

    public int restoreFile(String srcPath, String dstPath) {
        File file = new File(srcPath);

        // Free space is measured on the quarantine directory's volume.
        if(!hasEnoughSpace(file, directory)) {
            return 28;
        }

        QueryBuilder builder = session.newQuery();
        builder.addArg(3);
        builder.addArg(srcPath);
        builder.addArg(dstPath);
        QueryResult res = builder.execute();
        int result = -3;

        if(res.isSuccess()) {
            result = res.getInt();
        }

        return result;
    }

    public void release()
    {
        QueryBuilder builder = session.newQuery();
        builder.addArg(2);
        builder.execute();
    }

    /**
     * Synchronized, so only one registration is in flight at a time. The registration lives only
     * until execute() returns.
     */
    public synchronized void registerCallback(ScanCallback callback, int statusMask, int notification) {

        QueryBuilder builder = session.newQuery();
        CallbackRegistration reg = serviceFactory.register(callback);
        builder.addArg(7);
        builder.addArg(reg);
        builder.addArg(notification);
        builder.addArg(statusMask);

        QueryResult res = builder.execute();
        reg.unregister();
        if(res.isSuccess()) {
            int result = res.getInt();
            if(result < 0) {
                throw new RuntimeException(decodeString(encodedBytes[25], encodedBytes[34], encodedBytes[34]& 31).intern());
            }
        }
    }

    /**
     * Requires 512 KiB (524,288 bytes) beyond the source size. For example, a 1,000,000-byte file
     * needs more than 1,524,288 free bytes. File.length() is 0 for a missing file, so only the
     * reserve is checked in that case.
     */
    private static boolean hasEnoughSpace(File src, File dir) {
        long srcLength = src.length();
        long avalSize = dir.getFreeSpace();
        long reserveSize = 512L * 1024;

        return srcLength + reserveSize < avalSize;
    }

    public long getDatabaseTime() {
        long result = queryTime();
        // Negative codes, including -3 for a failed query, become 0.
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    private long queryTime() {
        QueryBuilder builder = session.newQuery();
        builder.addArg(5);
        QueryResult res = builder.execute();
        long result = -3;
        if(res.isSuccess()) {
            result = res.getLong();
        }
        return result;
    }
}
