/*
 * Keeps a per-install identifier: a lowercase random UUID stored in an app-private file, read back
 * when present and regenerated when missing or malformed. getId submits an IdTask to getRoot(),
 * waits on its Future while holding the instance lock, and caches the result in cachedId until
 * refreshId clears it. Log messages, the file name and the failure fallback are rebuilt at run
 * time from encodedData by decodeString rather than written as literals.
 */
package app.core;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ResultSource extends BaseNode {
    /**
     * Static and not final; several decodeString arguments are computed from it, so changing it
     * changes which strings are rebuilt.
     */
    private static int seedValue = 42;
    /**
     * Delta table for decodeString, where each entry is one less than the step between consecutive
     * output bytes. Entries are also read directly as small integer arguments, so editing any
     * entry can change other strings.
     */
    private static final byte[] encodedData = {
        93, -27, -54, -23, 32, -6, 2, -10, 4, -8, -72, 66, 8, -4, -5, 8,
        5, -44, 26, 26, 7, 2, -8, -2, -69, 83, -6, -80, 66, 8, 2, 3, -15, -70, 66, 8, -4, -5, 8, 5, -44, 26, -69,
        86, -6, -10, 10, -12, 4, -8, -72, 82, 0, -3, -14, -5, 11, 44, -1, -4, 2, -83, 66, 14, -14, -5, 18, -12, 4,
        -8, -72, 66, 8, -4, -5, 8, 5, -44, 26, -69, 69, 2, 2, -8, 40, -4, -5, 8, 5, -44, 26, -69, 75, 2, -15, 2, 4,
        4, -8, -72, 78, 2, -83, 70, -3, 8, -10, 12, -18, 18, -12, 5, -2, -79, 86, -23, 17, -84, 72, 4, 5, -16, 12,
        -1, 2, -6, 3, -16, -2, 8, -4, -5, 8, 5, -44, 26, -69, 69, 2, 2, -8, -70, 72, 9, -84, 68, 7, 2, 3, 4, -78,
        -13, 67, 0, 6, -8, 14, -12, 4, -8, -72, 72, 10, -71, -7, -31, 40, -4, -5, 8, 5, -44, 26, 34, -15, 2, 0, -2,
        -69, 66, 8, -4, -5, 8, 5, -44, 26, 44, -1, -4, 2, -83, 86, -6, -10, 10, -12, 4, -8, -72, 83, -6, -80, 66, 8,
        -4, -5, 8, 5, -44, 26, -69, 69, 2, 2, -8, 40, -4, -5, 8, 5, -44, 26, -69, 82, -12, 6, 5, -10, -9, -69, 65,
        2, -70, 75, 2, -15, 2, 0, -2, -69, 69, 11, -4, -3, -78, 86, -9, 2, -8, -7, 12, -83, 83, -13, 9, -14, -5, 2,
        18, -5, 2, -69, 66, 8, -4, -5, 8, 5, -85, 72, -6, -69, 69, 11, -4, -3, -78, 67, 4, 9, -9, 40, -4, -5, 8, 5,
        -44, 26, -69, 82, -12, 6, 5, -10, -9, -69, 65, 2, -70, 82, -19, 20, -18, -2, -69, 69, 11, -4, -3, -78, 86,
        -9, 2, -8, -7, 12, -83, 83, -13, 9, -14, -5, 2, 8, -4, -5, 8, 5, -44, 26, -69, 69, 2, 2, -8, -70, 82, -15,
        -1, 7, 5, -84, 66, 11, 2, -1, 2, -6, 3, -16, -2, -57, -13, 67, 0, 6, -8, 14, -12, 4, -8, -72, 72, 10, -71,
        26, 7, 2, -8, -2, -69, 83, -6, -80, 75, 2, -15, 2, -69, 78, 2, -83, 70, -3, 8, -10, 12, -18, 18, -16, -70,
        66, 8, -4, -5, 8, 5, -85, 72, -6, 26, 7, 2, -8, -2, -69, 83, -6, -80, 66, 8, 2, 3, -15, -70, 66, 8, -4, -5,
        8, 5, -85, 72, -6, -69, 81, -14, -5, 2, 4, 4, -8, -72, 82, 0, -3, -14, -5, 11, 44, -1, -4, 2, -83, 82, -19,
        20, -14, 4, -8, -72, 66, 8, -4, -5, 8, 5, -44, 26, -69, 69, 2, 2, -8, 44, -1, -4, 2, -83, 81, -14, -5, 2, 4,
        4, -8, -72, 66, 8, -4, -5, 8, 5, -85, 72, -6, -69, 69, 2, 2, -8, -58, -13, 67, 0, 6, -8, 14, -12, 4, -8,
        -72, 72, 10
    };

    /**
     * Result of the last completed load; null makes getId start a new one.
     */
    private volatile String cachedId;
    /**
     * Outstanding load, read and written only inside synchronized(this); getId clears it once it
     * has taken the result.
     */
    private Future<String> pendingId;

    protected ResultSource(AppComponent2 config) {
        super(config);
    }

    /**
     * Generate an ID and write it to file.
     */
    final String generateAndStore() {
        String id = newUuid();
        try {
            // If the write reports failure or throws, the fresh id is dropped and the same
            // fallback string getId uses on failure is returned instead, so an unwritten id is not
            // handed out.
            if (!saveToFile(getContext(), id)) {
                byte b = encodedData[52];
                return decodeString(b, b | 55, 408);
            }
        } catch (Exception e) {
            logError(decodeString(encodedData[18] - 1, encodedData[173], encodedData[18] - 1), e);
            byte b = encodedData[52];
            return decodeString(b, b | 55, 408);
        }
        return id;
    }

    /**
     * Rebuilds a string from the running sums stored in encodedData.
     */
    private static String decodeString(int lastIndex, int startKey, int offsetKey) {
        // Deltas start at index 465 - offsetKey; for example, offsetKey 408 starts reading at
        // index 57.
        int dataIndex = 465 - offsetKey;
        final byte[] d = encodedData;
        int p = 0;
        final int l = lastIndex + 1;
        // The first output byte is 103 - startKey, and the output has lastIndex + 1 bytes.
        int prev = 103 - startKey;
        byte[] b = new byte[l];
        final int last = l - 1;
        if (d == null) {
            int previousIndex = dataIndex;
            dataIndex++;
            prev = previousIndex + last + 1;
        }
        while (true) {
            b[p] = (byte) prev;
            // Stops right after storing the last position, so exactly l bytes are produced and no
            // delta past the string is read.
            if (p == last) {
                // new String(bytes, 0) maps each byte to a char with a zero high byte; intern
                // returns the shared instance.
                return new String(b, 0).intern();
            }
            p++;
            byte delta = d[dataIndex];
            dataIndex++;
            // Each next byte is the previous value plus the delta plus one, truncated to a byte
            // when stored.
            prev = prev + delta + 1;
        }
    }

    private boolean saveToFile(Context context, String id) {
        Preconditions.checkNotNull(id);
        Preconditions.checkNotEmpty(decodeString(seedValue, 36, 183));
        FileOutputStream stream = null;
        try {
            logDebug(decodeString(-encodedData[32], encodedData[302], 461), id);
            // Uses the same name expression as readFromFile, so both use the same file;
            // MODE_PRIVATE replaces any existing content.
            stream = context.openFileOutput(
                    decodeString(encodedData[143], encodedData[52], encodedData[52] | 301), Context.MODE_PRIVATE);
            // Uses the platform default charset; a UUID string is ASCII, so this writes 36 bytes.
            stream.write(id.getBytes());
        } catch (FileNotFoundException e) {
            logError(decodeString(-encodedData[1], encodedData[173], 408), e);
            return false;
        } catch (IOException e) {
            logError(decodeString(29, encodedData[173], 278), e);
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // A close failure is only logged, and the method still returns true.
                    logError(decodeString(seedValue - 4, seedValue - 9, seedValue | 404), e);
                }
            }
        }
        return true;
    }

    /**
     * Read existing or generate new.
     */
    String loadId() {
        Context context = getContext();
        // A null here covers a missing, wrongly sized or unreadable file. The replacement may be
        // the fallback string if storing fails, and cachedId is not touched.
        String id = readFromFile(context);
        if (id == null) {
            id = generateAndStore();
        }
        return id;
    }

    @Override
    protected void onInitialize() {
        // nothing
    }

    public String getId() {
        checkInitialized();
        synchronized (this) {
            if (cachedId == null) {
                // Only one load is submitted per empty cache, because the check and the submit
                // both run under the lock.
                pendingId = getRoot().submit(new IdTask(this));
            }
            if (pendingId != null) {
                try {
                    // Blocks while holding the lock, so concurrent callers wait for this same
                    // load.
                    cachedId = pendingId.get();
                } catch (InterruptedException e) {
                    int i = seedValue + 3;
                    int masked = i & 0xF6;
                    logWarning(decodeString(i, masked, masked | 345), e);
                    byte b = encodedData[52];
                    cachedId = decodeString(b, b | 55, 408);
                } catch (ExecutionException e) {
                    logError(decodeString(encodedData[173] + 1, encodedData[173] - 1, encodedData[173] - 1 | 66), e);
                    byte b = encodedData[52];
                    cachedId = decodeString(b, b | 55, 408);
                }
                // A load that completes with null also gets the fallback, so getId never returns
                // null from this path.
                if (cachedId == null) {
                    byte b = encodedData[52];
                    cachedId = decodeString(b, b | 55, 408);
                }
                logDebug(decodeString(encodedData[63], -encodedData[1], 292), cachedId);
                // Cleared so that later calls return cachedId without waiting again.
                pendingId = null;
            }
            return cachedId;
        }
    }

    protected String newUuid() {
        // Produces the canonical 36-character form that readFromFile's buffer is sized for.
        return UUID.randomUUID()
                .toString()
                .toLowerCase();
    }

    protected String readFromFile(Context context) {
        Preconditions.checkNotEmpty(decodeString(seedValue + 1, 36, 249));
        FileInputStream stream = null;
        try {
            byte b = encodedData[143];
            byte key = encodedData[52];
            stream = context.openFileInput(decodeString(b, key, key | 301));
            // 36 bytes matches the length of a newUuid string.
            byte[] buf = new byte[36];
            int len = stream.read(buf, 0, buf.length);
            // Data still available after filling the buffer means the file is longer than an id,
            // so it is deleted and null is returned, which makes loadId write a new one.
            if (stream.available() > 0) {
                logError(decodeString(seedValue, encodedData[8], encodedData[8] | 137));
                stream.close();
                b = encodedData[143];
                key = encodedData[52];
                context.deleteFile(decodeString(b, key, key | 301));
                return null;
            } else if (len < 14) {
                logError(decodeString(encodedData[173] + 1, encodedData[8], 336));
                stream.close();
                b = encodedData[143];
                key = encodedData[52];
                context.deleteFile(decodeString(b, key, key | 301));
                return null;
            }
            stream.close();
            // Decodes with the platform default charset, matching how saveToFile wrote the bytes.
            String res = new String(buf, 0, len);
            int i = -encodedData[3];
            logDebug(decodeString(i, i - 2, 206), res);
            return res;
        } catch (FileNotFoundException e) {
            // no file: generate new
        } catch (IOException e) {
            // Any other read error also deletes the file, so the next load starts fresh.
            logError(decodeString(encodedData[84], encodedData[173], encodedData[52]), e);
            byte b = encodedData[143];
            byte key = encodedData[52];
            context.deleteFile(decodeString(b, key, key | 301));
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    logError(decodeString(seedValue - 3, seedValue - 3 & 0xF9, encodedData[231] - 1), e);
                }
            }
        }

        // Reached only through FileNotFoundException, which returns null without logging when no
        // id has been stored yet.
        return null;
    }

    String refreshId() {
        synchronized (this) {
            cachedId = null;
            // Clears the cache and submits an IdCallable under the lock, then returns whatever
            // getId produces.
            pendingId = getRoot().submit(new IdCallable(this));
        }
        return getId();
    }
}
