/*
 * Loads a fixed list of native libraries, preferring the app's installed native library directory
 * and falling back to copies unpacked from the APK into a subdirectory of the app's files
 * directory. The source in use is held in useNativeDir and persisted as the record options' once
 * flag, so later instances start from the last outcome. loadLibraries drives the flow: an optional
 * reset cleans the unpacked copies, then loading by name is tried. On a link failure,
 * extractFromApk unpacks the ABI's entries and loadFromPrivateDir loads them by absolute path.
 * Option writes lock on SettingsStore2.class.
 */
package app.core;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.norsavia.shared.Architecture;
import com.evvania.kmsshared.utils.KisUserException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NativeLibLoader {
    private static final byte[] table = { 92, -117, 79, 61, -38, 11, -6, 19, -22, -22, 8, -16, 14, -17, 40, -32, -10, -7, 8, -16, 10, -22, 8, -16, 14, -10, -10, -1, -4, 5, 10, -23, 8, 4, -20, 10, -2, -19, 10, 1, -13, -8, 12, -6, 2, -7, -12, 0, 1, -12, -9, -18, -3, 14, -23, 11, -16, -7, 10, 3, -5, -17, -4, 10, -25, -3, 9, 2, -72, 1, -48, -3, 0, -6, 65, 11, -38, -33, -16, -3, -4, -8, 81, -79, -6, 11, -6, 65, -79, 0, 4, -20, 80, -73, -15, 0, -1, 74, -71, -4, -4, 2, -23, 6, -11, 81, -79, -6, 9, -1, -22, 8, -9, -2, -8, 66, 11, -33, -16, -3, -4, -8, 81, -71, -4, -10, 4, -18, 12, 66, -33, -16, 75, -81, -4, -8, 81, -70, -18, 10, 1, -22, 12, 66, -71, -8, -12, 79, -1, -13, 15, -1, -18, 10, -22, 8, -16, 14, 0, 4 };
    private static int shift = 60;
    /**
     * Array order is load order in both loading paths. table and shift are declared above because
     * static initializers run top to bottom, and libNames and apkLibPrefix call decode on them.
     */
    private static final String[] libNames = { decode(-table[17], table[20], -table[34]), decode(table[42], table[42], -table[15]), decode(table[59], table[33], shift - 3), decode(-table[40], table[66], 46), decode(table[59], table[10], (table[10] | 135)) };
    /**
     * ABI name of the running device. It selects which APK entries are unpacked and the
     * subdirectory they land in.
     */
    private static final String abiDir = Architecture.getArchAbi().getStringValue();
    /**
     * Entry-name prefix inside the APK. extractEntry keeps entry names as relative paths, so
     * unpacked files sit under extractDir followed by this prefix, which is the path getLibDir
     * builds when useNativeDir is false.
     */
    private static final String apkLibPrefix = decode(table[44], table[47], (table[47] | 153)) + File.separatorChar + abiDir;
    private final Context appContext;
    private final String extractDir;
    /**
     * True means load by library name from the installed directory; false means load the unpacked
     * copies by absolute path.
     */
    private boolean useNativeDir;

    public NativeLibLoader(Context appContext) {
        // Without a files directory there is nowhere to unpack, so construction fails with the
        // free-space message, showing the bytes available on the data directory.
        if (appContext.getFilesDir() == null) {
            throw new KisUserException(appContext.getResources().getString(com.evvania.R.string.error_no_enought_space, DeviceIdentity.getAvailableBytes(Environment.getDataDirectory().getAbsolutePath())));
        } else {
            this.extractDir = appContext.getFilesDir().getAbsolutePath() + File.separatorChar + decode(table[47], table[59], table[150]);
            this.useNativeDir = OptionRegistry.getRecordOptions().isOnce();
            this.appContext = appContext;
        }
    }

    public void loadLibraries(boolean reset) {
        // With reset, a native-directory setup whose tracked flag is set has its unpacked copies
        // removed and the flag cleared. A private-directory setup is switched back to the native
        // directory and its copies removed, so loading tries the installed libraries first.
        if (reset) {
            SettingsStore2 recordOptions = OptionRegistry.getRecordOptions();
            if (this.useNativeDir) {
                if (recordOptions.isTracked()) {
                    clearExtracted();
                    // This is the same class-level lock that other record option writers use, so
                    // set-and-save is not interleaved with theirs.
                    synchronized (SettingsStore2.class) {
                        recordOptions.setTracked(false);
                        recordOptions.saveAll();
                    }
                }
            } else {
                this.useNativeDir = true;
                synchronized (SettingsStore2.class) {
                    recordOptions.setOnce(this.useNativeDir);
                    recordOptions.saveAll();
                }
                clearExtracted();
            }
        }
        if (this.useNativeDir) {
            try {
                for (String loadLibrary : libNames) {
                    System.loadLibrary(loadLibrary);
                }
            } catch (UnsatisfiedLinkError e) {
                Log.e(decode(34, table[12], table[27]), decode(table[14] + 1, table[14] + 5, table[74]) + e.getMessage());
                // Fall back to libraries extracted from the APK into the private directory
                try {
                    extractFromApk();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    // An extraction failure is rethrown as a user-facing exception carrying the
                    // I/O message.
                    throw new KisUserException(e2.getMessage());
                }
                // This must be cleared before loadFromPrivateDir, because getLibDir picks its path
                // from this flag.
                this.useNativeDir = false;
                loadFromPrivateDir();
                SettingsStore2 recordOptions2 = OptionRegistry.getRecordOptions();
                synchronized (SettingsStore2.class) {
                    recordOptions2.setOnce(this.useNativeDir);
                    recordOptions2.saveAll();
                }
            }
        } else {
            loadFromPrivateDir();
        }
    }

    private void loadFromPrivateDir() {
        // Each path is the library directory, a decoded prefix, the library name and a decoded
        // suffix.
        String libPrefix = getLibDir() + File.separatorChar + decode(table[44], table[47], (table[47] | 153));
        for (String libName : libNames) {
            System.load(new File(libPrefix + libName + decode(shift + 4, table[47], (table[47] | 63))).getAbsolutePath());
        }
    }

    private void clearExtracted() {
        File file = new File(this.extractDir);
        if (file.exists()) {
            deleteRecursively(file);
        }
    }

    /**
     * Deletes depth-first, children before their directory. Files that cannot be deleted are
     * logged, not thrown, and the walk continues.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            for (File child : file.listFiles()) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                } else if (!child.delete()) {
                    Log.e(decode(34, table[12], table[27]), decode(43, table[5], 112) + child.getAbsolutePath());
                }
            }
            if (!file.delete()) {
                Log.e(decode(34, table[12], table[27]), decode(43, table[5], 112) + file.getAbsolutePath());
            }
        }
    }

    private void extractFromApk() throws IOException {
        String apkPath = this.appContext.getApplicationInfo().publicSourceDir;
        // A blank APK path skips extraction without error.
        if (!StringUtils2.isBlank(apkPath)) {
            ZipFile zipFile = new ZipFile(apkPath);
            try {
                // The first pass only sums the sizes of matching entries, skipping unknown sizes
                // (-1), so space is checked before any file is written. Example: 12,000,000 bytes
                // needed with 8,000,000 free raises the message with 4,000,000.
                long totalSize = 0;
                Enumeration entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                    if (zipEntry.getName().startsWith(apkLibPrefix)) {
                        long size = zipEntry.getSize();
                        if (size != -1) {
                            totalSize += size;
                        }
                    }
                }
                long availableBytes = DeviceIdentity.getAvailableBytes(this.appContext.getFilesDir().getAbsolutePath());
                if (availableBytes < totalSize) {
                    throw new KisUserException(this.appContext.getResources().getString(com.evvania.R.string.error_no_enought_space, Long.valueOf(totalSize - availableBytes)));
                }
                // The second pass copies each matching entry. A fresh enumeration is needed
                // because the first one is exhausted.
                Enumeration entries2 = zipFile.entries();
                while (entries2.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) entries2.nextElement();
                    if (zipEntry.getName().startsWith(apkLibPrefix)) {
                        extractEntry(zipFile, zipEntry, this.extractDir);
                    }
                }
            } finally {
                // The APK zip is closed even when the space check or a copy throws.
                zipFile.close();
            }
        }
    }

    public String getLibDir() {
        // Returns the installed directory when useNativeDir is true, otherwise extractDir, prefix
        // and ABI, matching where extractEntry places the APK's library entries.
        return this.useNativeDir ? this.appContext.getApplicationInfo().nativeLibraryDir : new StringBuilder(this.extractDir).append(File.separatorChar).append(decode(table[44], table[47], (table[47] | 153))).append(File.separatorChar).append(abiDir).toString();
    }

    private static void extractEntry(ZipFile zipFile, ZipEntry zipEntry, String targetDir) throws IOException {
        // The entry name keeps its folders, so parent directories are created on demand.
        File file = new File(targetDir, zipEntry.getName());
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            mkdirsOrThrow(parentFile);
        }
        BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
        try {
            IoUtils2.copy(bufferedInputStream, bufferedOutputStream);
        } finally {
            // Output is closed first so its buffered bytes are flushed to the file.
            bufferedOutputStream.close();
            bufferedInputStream.close();
        }
    }

    private static void mkdirsOrThrow(File file) throws IOException {
        // mkdirs returns false on failure, and the IOException carries the path.
        if (!file.mkdirs()) {
            throw new IOException(decode(43, -table[11], -table[11] | 109) + file);
        }
    }

    // Decodes a string from the obfuscated byte table.
    private static String decode(int first, int size, int offset) {
        // Produces size+3 bytes. The first byte is 110 - first, and each next byte subtracts the
        // table entry from index offset+5 onward and then 3. The result is interned.
        byte[] key = table;
        byte[] out = new byte[(size + 3)];
        int value = 110 - first;
        int pos = 0;
        offset += 4;
        while (true) {
            out[pos] = (byte) value;
            pos++;
            if (pos == out.length) {
                break;
            }
            offset++;
            value = value + (-key[offset]) - 3;
        }
        return new String(out, 0).intern();
    }
}
