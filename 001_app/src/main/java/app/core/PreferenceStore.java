/*
 * Keeps several values in a private SharedPreferences file whose name and keys are rebuilt at run
 * time by decodeString. The outer get, set and refresh methods call checkAccess and ensureLoaded
 * before touching prefs, while CacheEntry methods use prefs directly. One timestamp is cached in
 * memory and rewritten by refresh. A first-use time is created lazily and committed once, and a
 * label string is stored or removed. The nested CacheEntry uses the same file to keep one sampled
 * string plus a count under prefixed keys, and releases them through lookup once enough time has
 * passed since its saved timestamp.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import java.util.UUID;

public class PreferenceStore extends BaseNode {
    /**
     * Changing any entry changes the decoded preference names, so data stored under the old names
     * would no longer be read; several entries are also indexed directly by the accessors to form
     * decodeString arguments.
     */
    private static final byte[] encodedTable = {
            101, -111, -2, 124, -2, 1, 5, -11, 5, -3, 9, -5, 7, -27, -8, -3, 7, 1, 68, -84, 5, 79, -67, -12, 2, 0, 4,
            -11, 84, -70, -3, -9, -1, -1, 84, -82, -3, 7, 78, -84, 11, -4, 8, -5, -5, -1, 19, -11, 0, 11, -19, 11, -6,
            1, 15, -4, 2, -12, -3, 15, -8, 2, -7, 11, -18, -1, 21, -5, -5, -10, 3, 15, -19, 17, -5, -12, 2, 63, -57,
            -8, 0, 8, -5, 7, 55, -51, -13, 10, -14, 3, 6, 5, 54, -57, -6, -6, 69, -51, -13, 13, -11, -13, 5, 11, 6,
            -16, 69, -66, -2, 13, -1, -13, -3, -9, -1, -1, 21, -19, -3, 7, -27, -8, -3, 7, 1, 68, -84, 5, 79, -67, -12,
            2, 0, 4, -11, 84, -67, 2, -12, -3, 15, -8, 2, -7, 78, -68, 3, -19, 19
    };
    private static int salt = 18;
    private SharedPreferences prefs;
    /**
     * -1 marks a value not read yet; prefs.getLong defaults to 0, so after the first read a
     * missing preference is cached as 0 and is not read again.
     */
    private long cachedValue = -1;

    /**
     * 0 means not yet read or created, and it is also the stored default, so a stored 0 is treated
     * as absent and replaced by a new time.
     */
    private long originalInputHash;
    /**
     * Built during construction, so getConfig() must already work then. The threshold must be
     * positive or CacheEntry rejects it.
     */
    private final CacheEntry entry = new CacheEntry(decodeString(116, 28, encodedTable[25]),
            getConfig().getDefaultThreshold());

    protected PreferenceStore(AppComponent2 config) {
        super(config);
    }

    @Override
    protected void onInitialize() {
        // prefs stays null until this runs, and every method below that reads it needs it set.
        prefs = getContext().getSharedPreferences(decodeString(45, encodedTable[25], encodedTable[87]),
                Context.MODE_PRIVATE);
    }

    public long getCachedValue() {
        // The decode arguments here match those in refresh, so both methods address the same
        // preference.
        checkAccess();
        ensureLoaded();
        if (cachedValue == -1) {
            byte marker = this.encodedTable[5];
            byte lenB = this.encodedTable[78];
            int decLen = -lenB;
            int length = 95 & decLen;
            String keyName = decodeString(decLen, length, marker);
            cachedValue = prefs.getLong(keyName, 0);
        }
        return cachedValue;
    }

    public String getLabel() {
        checkAccess();
        ensureLoaded();
        // Same key derivation as setLabel; an empty stored string is reported as null, just like a
        // missing one.
        int labelLen = this.encodedTable[38] - 1;
        int labelKey = this.encodedTable[26];
        String labelName = decodeString(labelLen, this.encodedTable[73], labelKey);
        String s = prefs.getString(labelName, null);
        return TextUtils.isEmpty(s) ? null : s;
    }

    public long getOriginalInputHash() {
        checkAccess();
        ensureLoaded();
        // The read key and the store key below are derived identically, so the value written here
        // is the one found on the next call.
        if (originalInputHash == 0) {
            int hashLen = this.encodedTable[42];
            int hashFullLen = hashLen | 21;
            byte hashKey = this.encodedTable[12];
            String hashName = decodeString(hashLen, hashFullLen, hashKey);
            long h = prefs.getLong(hashName, 0);
            if (h != 0) {
                originalInputHash = h;
            } else {
                // When nothing is stored, the current clock time becomes the value.
                long newHash = getClock().currentTimeMillis();
                SharedPreferences.Editor editor = prefs.edit();

                int storeKeyLen = this.encodedTable[42];
                int storeKeyFullLen = storeKeyLen | 21;
                byte storeKeyKey = this.encodedTable[12];
                String storeKey = decodeString(storeKeyLen, storeKeyFullLen, storeKeyKey);
                editor.putLong(storeKey, newHash);
                // commit writes synchronously and returns false on failure, which is reported; the
                // new value is still kept in memory for this instance.
                boolean committed = editor.commit();
                if (!committed) {
                    int errCode = this.encodedTable[12];
                    int errLen = errCode | 32;
                    String errName = decodeString(107, errCode, errLen);
                    reportError(errName);
                }
                originalInputHash = newHash;
            }
        }
        return originalInputHash;
    }

    public void refresh() {
        checkAccess();
        ensureLoaded();
        int base = this.encodedTable[78];
        int negLen = -base;
        int maskLen = negLen & 95;
        int keyName = this.encodedTable[5];
        String name = decodeString(negLen, maskLen, keyName);
        long now = getClock().currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(name, now);
        // apply writes asynchronously and reports no failure; cachedValue is set at once, so
        // getCachedValue returns the new time without waiting for the write.
        editor.apply();
        cachedValue = now;
    }

    public CacheEntry getEntry() {
        return entry;
    }

    public void setLabel(String str) {
        checkAccess();
        ensureLoaded();
        SharedPreferences.Editor editor = prefs.edit();
        int labelLen = this.encodedTable[38] - 1;
        int labelKey = this.encodedTable[26];
        String labelName = decodeString(labelLen, this.encodedTable[73], labelKey);
        // A null or empty label removes the key rather than storing an empty string.
        if (TextUtils.isEmpty(str)) {
            editor.remove(labelName);
        } else {
            editor.putString(labelName, str);
        }
        boolean ok = editor.commit();
        if (!ok) {
            String errStr = decodeString(this.encodedTable[25], this.encodedTable[42], 39);
            reportError(errStr);
        }
    }

    public TimeThrottle snapshot() {
        // Goes through getOriginalInputHash, so the first snapshot may create and commit that
        // value.
        return new TimeThrottle(getClock(), getOriginalInputHash());
    }

    // Rebuilds a string from the running differences stored in the table.
    private static String decodeString(int start, int len, int sub) {
        // Output length is 38 - len, the first byte is 109 - sub, and each later byte subtracts
        // tab[pos], starting from pos 120 - start; for example, len 28 yields a 10-byte string.
        int retLen = len * -1 + 38;
        byte[] tab = encodedTable;
        int subVal = 109 - sub;
        int counter = 0;
        int pos = start * -1 + 120;
        byte[] buf = new byte[retLen];
        int end = retLen - 1;
        if (tab == null) {
            subVal += -pos;
            pos += 1;
        }

        while (true) {
            buf[counter] = (byte) subVal;
            if (counter++ == end) {
                // The hibyte constructor maps each byte to one char with high byte 0, so no
                // charset is involved.
                return new String(buf, 0).intern();
            }
            subVal += -tab[pos];
            pos += 1;
        }
    }

    /**
     * Handles one prefixed group of three keys: a window timestamp, a kept string value and a
     * count of stored inputs. store samples the inputs so that each one has an equal chance of
     * being kept. lookup returns the pair only when the time since the timestamp lies between
     * threshold and twice threshold, and then resets the group.
     */
    public final class CacheEntry {
        private static final byte[] keyTable = {
            9, 48, 37, -44, -38, 18, 38, 2, 17, -41, 40, 8, 10, 35, -22, 7, 13, 26, 13
        };
        private static int salt = 29;
        private final String prefix;
        private final long threshold;

        private CacheEntry(String prefix, long threshold) {
            Preconditions.checkNotNull(prefix);
            // A positive threshold keeps a missing timestamp, which yields delta 0, on the early
            // null path of lookup.
            Preconditions.checkArgument(threshold > 0);
            this.prefix = prefix;
            this.threshold = threshold;
        }

        private long computeDelta() {
            long saved = readCount();
            // A missing timestamp means no window has started and is reported as delta 0; the
            // absolute difference also covers a stored time that lies in the future.
            if (saved == 0) return 0;
            return Math.abs(saved - getClock().currentTimeMillis());
        }

        /**
         * This key holds the time the current window started; computeDelta measures from it.
         */
        private String buildKey() {
            int base = keyTable[7];
            int len = base - 2;
            int sub = base - 2;
            String suffix = decodeString(base, len, sub);
            return prefix + suffix.intern();
        }

        private long readCount() {
            return prefs.getLong(buildKey(), 0);
        }

        private String buildCountKey() {
            String suffix = decodeString(0, 0, 0);
            return prefix + suffix.intern();
        }

        // Rebuilds a key suffix from the running differences stored in the table.
        private static String decodeString(int start, int seed, int length) {
            // Output length is length * 4 + 6 and the first byte is seed * 2 + 58; pos starts at
            // 13 - 5 * start and is advanced before each read, and each later byte is the previous
            // one minus tab[pos] plus 19, so length 0 gives 6 bytes.
            int pos = start * -5 + 13;
            int finalLen = length * 4 + 6;
            int counter = 0;
            int key = seed * 2 + 58;
            byte[] tab = keyTable;
            byte[] buf = new byte[finalLen];

            if (tab == null) {
                key = key + -pos + 19;
            }

            while (true) {
                pos++;
                int idx = counter;
                counter++;
                buf[idx] = (byte) key;
                if (counter == finalLen) {
                    return new String(buf, 0);
                }
                key = key + -tab[pos] + 19;
            }
        }

        /**
         * Removes the value and count and stamps the current time, which starts a new window;
         * commit makes this synchronous, unlike the apply calls in store.
         */
        private void clearEntry() {
            long now = getClock().currentTimeMillis();
            SharedPreferences.Editor editor = prefs.edit();
            String countKey = buildCountKey();
            editor.remove(countKey);
            String valueKey = buildValueKey();
            editor.remove(valueKey);
            String key = buildKey();
            editor.putLong(key, now);
            editor.commit();
        }

        protected String buildValueKey() {
            // salt is 29, so salt & 3 is 1 and both remaining arguments are 0.
            int i = salt & 3;
            int len = i - 1;
            int start = len;
            String suffix = decodeString(i, len, start);
            return prefix + suffix.intern();
        }

        /**
         * Example with threshold 1000: delta 500 returns null and leaves the data; delta 2500 is
         * past twice the threshold, so the group is reset and null is returned; delta 1500 reads
         * the value and count, resets the group, and returns the pair when a value exists and the
         * count is positive.
         */
        public Pair<String, Long> lookup() {
            long delta = computeDelta();
            if (delta < threshold) {
                return null;
            }
            if (delta > threshold * 2) {
                clearEntry();
                return null;
            }
            String value = prefs.getString(buildValueKey(), null);
            long count = prefs.getLong(buildCountKey(), 0);
            clearEntry();
            if (value != null && count > 0) {
                return new Pair<>(value, count);
            }
            return null;
        }

        /**
         * With no timestamp yet, clearEntry starts the window so that a later lookup has a time to
         * measure from.
         */
        public void store(String in) {
            if (readCount() == 0) {
                clearEntry();
            }
            String val = in;
            // A null input is stored as an empty string, which lookup still returns because it
            // rejects only a null value.
            if (in == null) {
                val = "";
            }
            // Serializes reading the count and incrementing it among store calls on this entry;
            // lookup and clearEntry do not take this lock.
            synchronized (this) {
                long count = prefs.getLong(buildCountKey(), 0);
                if (count > 0) {
                    // Replace the stored value with probability 1 / (count + 1).
                    boolean allow = (UUID.randomUUID().getLeastSignificantBits() & Long.MAX_VALUE) < Long.MAX_VALUE / (count + 1);
                    // Masking the sign bit gives a value in 0..Long.MAX_VALUE; with count 3 the
                    // bound is MAX/4, so the new input replaces the kept one about a quarter of
                    // the time, which leaves every input since the window began equally likely to
                    // survive.
                    SharedPreferences.Editor ed = prefs.edit();
                    if (allow) {
                        String key = buildValueKey();
                        ed.putString(key, val);
                    }
                    // The count rises on every call, whether or not the value was replaced, so it
                    // records how many inputs were seen.
                    long newCount = count + 1;
                    String countKey = buildCountKey();
                    ed.putLong(countKey, newCount);
                    ed.apply();
                } else {
                    // The first input of a window is always kept, and the count becomes 1.
                    SharedPreferences.Editor ed = prefs.edit();
                    String key = buildValueKey();
                    ed.putString(key, val);
                    long one = 1;
                    String countKey = buildCountKey();
                    ed.putLong(countKey, one);
                    ed.apply();
                }
            }
        }
    }
}
