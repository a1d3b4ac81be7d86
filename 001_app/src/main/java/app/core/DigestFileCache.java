/*
 * Keeps the advertising ID from Play services in step with the client ID from getIdStore(),
 * storing a digest of the two in a private app file. loadSnapshot fetches a new Info via
 * readSnapshot at most once per throttle window and hands it to updateCache, which compares
 * digests and, when the ID has changed, refreshes the client ID and rewrites the file. isDisabled
 * and getDigest both read through loadSnapshot, which holds the instance monitor before
 * updateCache takes lock.
 */
package app.core;

import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.internal.zzam;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

public class DigestFileCache extends BaseNode {
    /**
     * Set when the first unexpected readSnapshot failure is logged, which silences later ones in
     * every instance.
     */
    public static boolean loggedError = false;
    /**
     * Table that decodeString walks to rebuild the log messages, file name, algorithm name and
     * format string; some entries also serve as plain numeric arguments.
     */
    private static final byte[] encodedData = {86, -22, 103, -74, 22, 17, -88, 66, 8, -4, -5, 8, 5, -85,
            40, 26, 32, -6, 2, -10, 4, -8, -72, 71, -8, 17, -12, -4, -2, -69, 64, 2, 4, -6, -55, 10, 2, -2, 37, -7, -31,
            40, -4, -5, 8, 5, -44, 26, -33, 28, 18, -20, 24, 17, -12, -73, 69, 2, 2, -8, -70, 82, -15, -1, 7, 5, -84,
            66, 11, 2, -1, 2, -6, 3, -16, -2, -57, -13, 67, 0, 6, -8, 14, -12, 4, -8, -72, 72, 10, -71, 18, 13, -15, 14,
            -1, -12, 4, -8, -72, 83, -13, -4, -70, 66, 8, -4, -5, 8, 5, -85, 72, -6, -69, 65, 2, -3, -3, 19, -3, -15,
            -70, 32, 34, 17, -18, 12, 1, -12, 9, -11, 4, -8, -72, 40, 26, -69, 66, 4, -8, 12, -8, -3, -2, -55, 24, 17,
            -12, -73, 69, 2, 2, -8, -70, 72, 9, -84, 68, 7, 2, 3, 4, -76, 26, 7, 2, -8, -2, -69, 83, -6, -80, 81, -14,
            13, -15, 14, -85, 66, 8, -4, -5, 8, 5, -85, 72, -6, -69, 78, -2, -79, 64, 2, 4, -6, -69, 66, 4, -8, 12, -8,
            -3, -56, -15, 45, 32, 4, -85, 84, -3, -11, 4, -8, -72, 64, 2, 4, -6, 44, -1, -4, 2, -83, 66, 14, -14, -5,
            18, -12, 4, -8, -72, 71, -8, 17, -12, -73, 69, 2, 2, -8, 44, -1, -4, 2, -83, 70, -3, 14, -1, -12, 4, -8,
            -72, 64, 2, 17, -18, 12, 1, -12, 9, -15, 12, -83, 72, -6, -10, -16, 44, -1, -4, 2, -83, 81, -14, -5, 2, 4,
            4, -8, -72, 39, 24, 17, -12, -73, 69, 2, 2, -8, -58, -13, 67, 0, 6, -8, 14, -12, 4, -8, -72, 72, 10, 34, -1,
            -8, 1, -7, 10, -26, 32, -20, 18, -16, -33, 50, -22, 1, 10, 3, -12, 5, -2, -79, 70, -3, 14, -1, -12, 4, -8,
            -72, 32, 34, -69, 40, 26, -69, 40, 36, -9, 8, -66, -15, 40, 28, -71, 88, -11, 5, -86, 86, -9, 5, -10, -9,
            -69, 75, -4, 1, -7, -70, 83, -6, -80, 82, -15, -1, -70, 32, 51, -18, 4, -5, 8, -12, 1, -70, 81, -14, 10, -2,
            2, 1, -2, -72, -13, 79, -5, -8, -5, 17, -15, -70, 68, 8, 4, 1, -4, -14, -70, 83, -13, -8, 18, -85, 88, -11,
            5, -86, 71, -8, 20, -18, -70, 64, 2, -1, 0, -2, -69, 6, 20, 48, -9, 14, -20, -53, 54, -4, 18, -20, -66, 64,
            12, -11, 13, -4, -7, -6, -43, 51, -14, 11, -9, -41, -28, 64, 11, -3, -64, 56, 7, -1, -9, 4, -8, -56, 50, 12,
            -11, 13, -4, -7, -6, -55, 56, 5, 5, -70, 71, -18, 12, 0, -11, 5, -2, -77, -3, 64, 12, -11, 13, -4, -7, -6,
            -43, 59, -22, 10, 8, -17, -41, -28, 29, 40, 4, 5, -16, 1, -3, 12, -68, 55, 7, -1, -9, 4, -8, -7, 16, -5,
            -12, 23, -27, 19, -15, 12, 3, -14, -7, 1, 13, -21, 22, -18, 12, 0, -11, 5, -2, -77, -3, 14, 14, -24, -8, 83,
            -6, -80, 88, -11, 5, -4, -83, 64, 14, -1, -5, -4, -7, -3, 18, -12, 5, -2, -79, 76, -13, 12, -6, -4, -2, 13,
            0, -85, 69, 2, 2, -8, -56, -15, 50, 17, -1, -70, 71, 11, -1, -5, -55, -12, -1, 55, 7, -1, -66, 56, 4, -62,
            62, -14, -28, 42, -33, 25, -76, 69, 8, 2, -83, 67, 0, 14, -20, 7, 2, 6, -70};
    private static int seed = 0xCA;
    /**
     * Digest of the last known ID plus client ID, taken from the file or from the last write;
     * empty or null means there is no baseline.
     */
    private String lastDigest;
    /**
     * Last Info kept by loadSnapshot; null when the lookup failed or gave no ID.
     */
    private AdvertisingIdClient.Info snapshot;
    private boolean initialized = false;
    private Object lock = new Object();
    private final TimeThrottle throttle;

    DigestFileCache(AppComponent2 appComponent) {
        super(appComponent);
        this.throttle = new TimeThrottle(appComponent.getClock());
    }

    // Re-reads the token at most once per second.
    private synchronized AdvertisingIdClient.Info loadSnapshot() {
        // hasElapsed is strict, and the mark is set before reading, so a slow or failing read
        // still counts. If marked at 5000 ms, a call at 6000 ms returns the cached Info and one at
        // 6001 ms reads again.
        if (this.throttle.hasElapsed(1000)) {
            this.throttle.markNow();
            AdvertisingIdClient.Info readSnapshot = readSnapshot();
            // updateCache rejects only when no digest can be computed or the write fails; the
            // empty, not-limited Info then makes getDigest return null and isDisabled return true.
            if (updateCache(this.snapshot, readSnapshot)) {
                this.snapshot = readSnapshot;
            } else {
                logWarning(DigestFileCache.decodeString(-encodedData[427], 0x9D, -encodedData[48]));
                this.snapshot = new AdvertisingIdClient.Info("", false);
            }
        }
        return this.snapshot;
    }

    /**
     * Overwrites the private file (mode 0) with the digest of str and only then sets lastDigest;
     * on IOException it logs and returns false, leaving lastDigest as it was.
     */
    private boolean writeDigestToFile(String str) {
        try {
            String computeDigest = computeDigest(str);
            logVerbose(decodeString(encodedData[5], encodedData[68], encodedData[203] + 1));
            FileOutputStream openFileOutput = getContext().openFileOutput(decodeString(encodedData[68], encodedData[122], encodedData[7]), 0);
            openFileOutput.write(computeDigest.getBytes());
            openFileOutput.close();
            this.lastDigest = computeDigest;
            return true;
        } catch (IOException e) {
            logError(decodeString(-encodedData[523], 0xD4, encodedData[16]), (Throwable) e);
            return false;
        }
    }

    // Rebuilds a string from the delta-encoded table.
    private static String decodeString(int length, int offset, int start) {
        byte[] source = encodedData;
        int value = start + 37;
        int index = offset + 4;
        int pos = -1;
        // Produces length + 3 bytes: the first is start + 37, and each next one adds source[index]
        // + 1, with index running from offset + 5. For length 0, three bytes are written, using
        // entries offset + 5 and offset + 6.
        int size = length + 3;
        byte[] buffer = new byte[size];
        int last = size - 1;
        if (source == null) {
            value = index + last + 1;
        }
        while (true) {
            pos++;
            index++;
            buffer[pos] = (byte) value;
            if (pos == last) {
                return new String(buffer, 0).intern();
            }
            value = value + source[index] + 1;
        }
    }

    private static String computeDigest(String str) {
        byte[] data = encodedData;
        byte first = data[79];
        // The MessageDigest comes from zzam.zzbv for a decoded algorithm name; a null there makes
        // this method return null.
        MessageDigest digest = zzam.zzbv(decodeString(first, first | 0x105, encodedData[14]));
        if (digest == null) {
            return null;
        }
        Locale locale = Locale.US;
        byte second = data[18];
        // Signum 1 reads the digest bytes as a non-negative number, and Locale.US keeps the
        // formatted text independent of the device locale.
        return String.format(locale, decodeString(second, second | 0x1C, encodedData[79]), new Object[]{new BigInteger(1, digest.digest(str.getBytes()))});
    }

    /**
     * Returns whether current may replace previous, writing the file when its digest is new.
     */
    private boolean updateCache(AdvertisingIdClient.Info previous, AdvertisingIdClient.Info current) {
        String str;
        if (current == null) {
            str = null;
        } else {
            str = current.getId();
        }
        // A null or empty ID is accepted without touching the file, so loadSnapshot stores that
        // Info as is.
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        String clientId = getIdStore().getId();
        synchronized (this.lock) {
            // The first call takes the file contents, possibly null, as the baseline and compares
            // against it at once.
            if (!this.initialized) {
                this.lastDigest = readFile();
                this.initialized = true;
            } else if (TextUtils.isEmpty(this.lastDigest)) {
                String token;
                if (previous == null) {
                    token = null;
                } else {
                    token = previous.getId();
                }
                if (token == null) {
                    return writeDigestToFile(str + clientId);
                }
                this.lastDigest = computeDigest(token + clientId);
            }
            String computeDigest = computeDigest(str + clientId);
            if (TextUtils.isEmpty(computeDigest)) {
                return false;
            } else if (computeDigest.equals(this.lastDigest)) {
                return true;
            } else {
                // A new digest replacing an existing baseline means the ID changed, so refreshId
                // replaces the client ID and the file gets the digest of the new ID with it.
                if (!TextUtils.isEmpty(this.lastDigest)) {
                    this.logVerbose(decodeString(encodedData[370] + 1, -encodedData[13], encodedData[203]));
                    clientId = getIdStore().refreshId();
                    this.logInfo(decodeString(encodedData[35], encodedData[63], -encodedData[445]), clientId);
                }
                return this.writeDigestToFile(str + clientId);
            }
        }
    }

    /**
     * Returns null on any failure; IllegalStateException is logged every time, and other
     * throwables only once per process through loggedError.
     */
    protected AdvertisingIdClient.Info readSnapshot() {
        byte[] data = encodedData;
        AdvertisingIdClient.Info installResult = null;
        try {
            installResult = AdvertisingIdClient.getAdvertisingIdInfo(this.getContext());
        } catch (IllegalStateException e) {
            this.logError(DigestFileCache.decodeString(304, 298, data[339]));
        } catch (Throwable th) {
            if (!DigestFileCache.loggedError) {
                DigestFileCache.loggedError = true;
                this.logException(DigestFileCache.decodeString(data[52], seed | 0x21, data[16]), th);
            }
        }
        return installResult;
    }

    public boolean isDisabled() {
        checkInitialized();
        AdvertisingIdClient.Info loadSnapshot = loadSnapshot();
        if (loadSnapshot != null) {
            // Returns the inverse of isLimitAdTrackingEnabled; a null snapshot counts as not disabled.
            return !loadSnapshot.isLimitAdTrackingEnabled();
        }
        return false;
    }

    /**
     * Reads up to 128 bytes with the default charset. If bytes are still reported available, the
     * file counts as oversized and is logged and deleted, and the method returns null. An empty
     * file (a read of -1 or 0) or a missing one also gives null. Other IOExceptions log and delete
     * the file.
     */
    protected String readFile() {
        int read;
        String str = null;
        byte[] buffer = new byte[128];
        try {
            FileInputStream openFileInput = getContext()
                    .openFileInput(decodeString(encodedData[68], encodedData[122], encodedData[7]));
            read = openFileInput.read(buffer, 0, buffer.length);
            if (openFileInput.available() > 0) {
                byte s = encodedData[339];
                int i = s | 0xb;
                this.logError(decodeString(s, i, i & 0xf3));
                openFileInput.close();
                getContext().deleteFile(decodeString(encodedData[68], encodedData[122], encodedData[7]));
            } else if (read <= 0) {
                this.logVerbose(decodeString(encodedData[510], 0x8B, encodedData[339] - 1));
                openFileInput.close();
            } else {
                str = new String(buffer, 0, read);
                openFileInput.close();
            }
        } catch (FileNotFoundException e) {
            // A missing file leaves the result null.
        } catch (IOException e2) {
            this.logException(decodeString(-encodedData[48], 263, encodedData[16]), (Throwable) e2);
            this.getContext().deleteFile(decodeString(encodedData[68], encodedData[122], encodedData[7]));
        }
        return str;
    }

    @Override
    protected void onInitialize() {
    }

    /**
     * Despite the name, returns the raw advertising ID from the snapshot, not a digest, and maps
     * an empty ID to null.
     */
    public String getDigest() {
        checkInitialized();
        AdvertisingIdClient.Info loadSnapshot = loadSnapshot();
        String str = null;
        if (loadSnapshot != null) {
            str = loadSnapshot.getId();
        }
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return str;
    }
}
