/*
 * Client for a remote quarantine component reached through a Channel, with files resolved against
 * one directory. open builds an instance and runs initialize, which opens the channel, a session
 * through CallbackRegistry2 and a named RemoteMonitor, then sends command 0 with the directory
 * path. Any failure there makes open return null. Each later operation creates a parcel, writes an
 * integer command code and its arguments, calls transact and reads the reply. Every operation uses
 * session, so it must come after a successful open.
 */
package app.core;

import android.text.TextUtils;

import java.io.File;

final class QuarantineManager {

    private final File directory;

    private RemoteServiceProxy service;
    private RemoteMonitor session;
    private CallbackRegistry2 serviceFactory;


    private static final byte[] encodedBytes = new byte[]{49, -91, 81, 34,
            -24, 4, -2, 0, -7, 10, 79, -68, -12, 1, 4, -2, 83, -72, -4, 79, -83, 13,
            4, 70, -77, 14, -18, 12, -12, 18, 70, -79, 16, -16, -1, -11, 3, 64, -60,
            11, -20, 4, 16, -6, 62, -50, -12, -5, 12, -12, 14, -8, -2, 3, 70, -34, -35,
            21, -16, 18, -12, -5, 12, -4, 10};


    private static int magic;


    // Decodes a string from encodedBytes.
    private static String decodeString(int start, int offset, int lastIndex)
    {
        // The output holds lastIndex + 1 bytes and starts with 99 - start. Each later byte
        // subtracts the next table byte and adds 1, reading from index offset + 5 onward.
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

    public static QuarantineManager open(ChannelFactory quarantineFactory, String dirPath, PathProvider cfg) {
        QuarantineManager q = new QuarantineManager(new File(dirPath));
        if (!q.initialize(quarantineFactory, cfg)) {
            // A failed setup returns null instead of throwing, so callers must check the result.
            q = null;
        }
        return q;
    }

    private boolean initialize(ChannelFactory quarantineFactory, PathProvider cfg) {
        serviceFactory = new CallbackRegistry2(null);
        // serviceFactory goes to the channel and later opens the session over it, so the same
        // registry also backs registerCallback.
        Channel apiHandle = quarantineFactory.open(cfg.getPath(5), serviceFactory);
        if (apiHandle != null) {
            service = (RemoteServiceProxy) serviceFactory.openSession(apiHandle);
            byte key = encodedBytes[7];
            int index = key | 30;
            session = (RemoteMonitor) service.openIndex(decodeString(key, index, index).intern());
            if (session != null) {
                RemoteParcel builder = session.createParcel();
                builder.writeInt(0);
                builder.writeString(directory.getAbsolutePath());
                RemoteReply res = builder.transact();
                // Success needs both a delivered reply and a status of 0. Short-circuit evaluation
                // ensures readInt runs only when isSuccess is true.
                if(!res.isSuccess() || res.readInt() != 0) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void finalize() {
        // Closes in the reverse order of opening: session, then service, then the registry.
        session.close();
        service.close();
        serviceFactory.close();
    }

    public void checkError() {
        RemoteParcel builder = session.createParcel();
        builder.writeInt(6);
        RemoteReply res = builder.transact();
        if (res.isSuccess()) {
            int result = res.readInt();
            // A negative status becomes an unchecked exception. A failed transact is not treated
            // as an error here.
            if (result < 0) {
                throw new RuntimeException(decodeString(encodedBytes[25], encodedBytes[34], encodedBytes[34]& 31).intern());
            }
        }
    }

    public int quarantineFile(String path, String quarantineFileName) {
        File file = new File(directory, path);
        File newFile = new File(quarantineFileName);

        // Returns 28 without contacting the remote side when the space check fails.
        if(!hasEnoughSpace(file, newFile)) {
            return 28;
        }

        RemoteParcel builder = session.createParcel();
        builder.writeInt(4);
        builder.writeString(path);
        // A null or empty name is replaced by a fixed decoded name before sending.
        builder.writeString(TextUtils.isEmpty(quarantineFileName) ? decodeString(53, encodedBytes[34], encodedBytes[7]).intern() : quarantineFileName);
        RemoteReply res = builder.transact();
        // -3 is returned when transact does not succeed; otherwise the remote status is passed
        // through.
        int result = -3;

        if(res.isSuccess()) {
            result = res.readInt();
        }

        return result;
    }

    public boolean isProtectionEnabled() {
        RemoteParcel builder = session.createParcel();
        builder.writeInt(8);
        RemoteReply res = builder.transact();
        boolean result = false;

        if(res.isSuccess()) {
            // The result reflects only whether the transaction succeeded; the reply body is never
            // read.
            result = res.isSuccess();
        }

        return result;
    }

    public int checkFile(String path) {
        RemoteParcel builder = session.createParcel();
        builder.writeInt(1);
        builder.writeString(path);
        RemoteReply res = builder.transact();
        int result = -3;

        if(res.isSuccess()) {
            result = res.readInt();
        }

        return result;
    }

    public int restoreFile(String srcPath, String dstPath) {
        File file = new File(srcPath);

        // Here free space is measured on the quarantine directory, not on dstPath.
        if(!hasEnoughSpace(file, directory)) {
            return 28;
        }

        RemoteParcel builder = session.createParcel();
        builder.writeInt(3);
        builder.writeString(srcPath);
        builder.writeString(dstPath);
        RemoteReply res = builder.transact();
        int result = -3;

        if(res.isSuccess()) {
            result = res.readInt();
        }

        return result;
    }

    public void release()
    {
        RemoteParcel builder = session.createParcel();
        builder.writeInt(2);
        builder.transact();
    }

    /**
     * synchronized makes registrations on one instance run one at a time.
     */
    public synchronized void registerCallback(ResultListener3 callback, int statusMask, int notification) {

        RemoteParcel builder = session.createParcel();
        CallbackRegistration reg = serviceFactory.register(callback);
        builder.writeInt(7);
        builder.writeCallback(reg);
        // notification is written before statusMask, the reverse of the parameter order.
        builder.writeInt(notification);
        builder.writeInt(statusMask);

        RemoteReply res = builder.transact();
        // The registration is released right after the transaction, before the status is checked.
        reg.release();
        if(res.isSuccess()) {
            int result = res.readInt();
            if(result < 0) {
                throw new RuntimeException(decodeString(encodedBytes[25], encodedBytes[34], encodedBytes[34]& 31).intern());
            }
        }
    }

    /**
     * Requires the source size plus a 512 KiB reserve to be strictly below the free space.
     * Example: a 1 MiB file needs more than 1,572,864 free bytes. File.length returns 0 for a
     * missing file, and getFreeSpace returns 0 for a path that names no partition, which makes the
     * check fail.
     */
    private static boolean hasEnoughSpace(File src, File dir) {
        long srcLength = src.length();
        long avalSize = dir.getFreeSpace();
        long reserveSize = 512L * 1024;

        return srcLength + reserveSize < avalSize;
    }

    public long getDatabaseTime() {
        long result = queryTime();
        // Negative values, including the -3 from a failed transaction, are clamped to 0.
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    private long queryTime() {
        RemoteParcel builder = session.createParcel();
        builder.writeInt(5);
        RemoteReply res = builder.transact();
        long result = -3;
        if(res.isSuccess()) {
            result = res.readLong();
        }
        return result;
    }
}
