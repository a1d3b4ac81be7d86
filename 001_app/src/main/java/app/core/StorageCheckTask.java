/*
 * An update component that pairs a file-merge operation on one file in the app directory with a
 * validity check. The constructor passes a CleanupOperation and a one-element name list to
 * AbstractUpdateComponent. computeStatus builds a BaseLocator from that same name and the
 * ServiceLocator native handle. It returns 0 when UpdaterManager judges the config valid, and 6
 * otherwise, including when the check throws a RuntimeException.
 */
package app.core;

import com.evvania.ksn.locator.ServiceLocator;

import java.io.File;

public class StorageCheckTask extends AbstractUpdateComponent {
    private static final byte dataBytes[] = { 113, -36, 43, 49, -13, -20, -9, -5, -7, -65, 66, -19, -9, 19, -20, -11,
            11, -23, 5 };

    private static int seed = 182;

    // Rebuilds an obfuscated string from the offset table.
    private static String decode(int valueShift, int lengthShift, int indexShift) {
        // The result has 3 * lengthShift + 1 characters. The first is 117 - valueShift, and table
        // reads start at 14 - 9 * indexShift; each next character adds the byte plus 8.
        byte[] table = dataBytes;
        int value = 117 - valueShift;
        int length = lengthShift * 3 + 1;
        int pos = -1;
        int index = 13 - indexShift * 9;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            index++;
            value = value + last + 8;
        }
        while (true) {
            pos++;
            result[pos] = (byte) value;
            if (pos == last) {
                return new String(result, 0);
            }
            byte step = table[index];
            index++;
            value = value + step + 8;
        }
    }

    public StorageCheckTask(File appDir, File dataDir) {
        // With seed 182, seed & 0x68 is 32 and seed & 0xb is 2, so the shared name comes from
        // decode(32, 2, 0): seven characters starting from 85. The second call, decode(0, 3, 1),
        // gives ten characters.
        super(new CleanupOperation(new File(appDir, decode(seed & 0x68, seed & 0xb, (seed & 0xb) - 2).intern()), dataDir, decode(0, 3, 1).intern()),
                new String[]{
                        decode(seed & 0x68, seed & 0xb, (seed & 0xb) - 2).intern()
                });
    }

    @Override
    int computeStatus() {
        // decode(75, 0, 0) has lengthShift 0, so it returns a single character and reads no table
        // bytes.
        BaseLocator locator = new BaseLocator(decode(seed & 0x68, seed & 0xb, (seed & 0xb) - 2).intern(), ServiceLocator.getInstance().getNativeHandle(), decode(75, 0, 0).intern());
        try {
            if (UpdaterManager.isConfigValid(locator)) {
                return 0;
            }
        } catch (RuntimeException e) {
            // falls through to the failure status
        }
        // Reached both when the config is judged invalid and when the check threw.
        return 6;
    }

    static class CleanupOperation extends FileMergeComponent {
        private static final byte dataBytes[] = { 109, 31, 28, 9, 21, -18, -9, 13, -21, 7 };

        private static int seed = 69;

        // Rebuilds an obfuscated string from the offset table.
        private static String decode(int lengthShift, int indexShift, int valueShift) {
            byte[] table = dataBytes;
            int length = lengthShift * 2 + 7;
            int index = 3 - indexShift * 4;
            int pos = 0;
            int value = 85 - valueShift * 2;
            byte[] result = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = value + last + 6;
            }
            while (true) {
                result[pos] = (byte) value;
                if (pos == last) {
                    return new String(result, 0);
                }
                pos++;
                index++;
                value = value + table[index] + 6;
            }
        }

        /**
         * Name of the file deleted on rollback, resolved against sourceFile.
         */
        private final String fileName;

        public CleanupOperation(File sourceFile, File tmpDir, String fileName) {
            super(decode(0, 0, 0).intern(), sourceFile, tmpDir);
            this.fileName = fileName;
        }

        @Override
        public void rollback(PendingEntriesProvider updater) {
            // Acts only when preparedFiles exists and is empty; a null or non-empty list leaves
            // everything alone, including super.rollback.
            if (this.preparedFiles != null && this.preparedFiles.size() == 0) {
                // The result of delete is ignored, so a missing file does not stop the parent
                // rollback.
                new File(this.sourceFile, this.fileName).delete();
                super.rollback(updater);
            }
        }
    }
}
