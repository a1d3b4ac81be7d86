/*
 * Holds video request options: host, label, tag, timeout, friend id and the verbose and secure
 * flags, with every setter first calling checkNotFrozen. Constructors always assign a friend id,
 * random unless given, after Checks.checkId sees it. mergeInto copies set values onto another
 * instance through those guarded setters. toString pairs each field with a key built from the TAG
 * byte table for the inherited format.
 */
package app.core;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Video request options. Every setter throws once frozen is true, and mergeInto only merges fields
 * that hold a value.
 */
public final class VideoParams extends Plugin<VideoParams> {
    private static final byte[] TAG = new byte[]{(byte) 11, (byte) -32, (byte) -122, (byte) -8, (byte) 13, (byte) -1, (byte) 1, (byte) -13, (byte) 0, (byte) 13, (byte) -13, (byte) 29, (byte) -29, (byte) 9, (byte) -16, (byte) -15, (byte) 13, (byte) 0, (byte) -9, (byte) 24, (byte) -19, (byte) 4, (byte) -18, (byte) 46, (byte) -37, (byte) 8, (byte) -9, (byte) 79, (byte) -73, (byte) -10, (byte) 83, (byte) -73, (byte) -4, (byte) 0, (byte) -8, (byte) 1, (byte) 19, (byte) -1, (byte) -10, (byte) 7, (byte) -20, (byte) 1, (byte) 5, (byte) 2, (byte) 12, (byte) -19, (byte) 11, (byte) 6, (byte) 6, (byte) -53, (byte) 66, (byte) 0, (byte) 12, (byte) 5, (byte) 22, (byte) -68, (byte) 17, (byte) -13, (byte) 10, (byte) -11, (byte) 2, (byte) 24, (byte) 0, (byte) 12, (byte) 5, (byte) 28, (byte) -1, (byte) 9, (byte) -82, (byte) 13, (byte) -15, (byte) -1, (byte) 3, (byte) 4, (byte) 9, (byte) 1, (byte) 68, (byte) -16, (byte) 2, (byte) 16, (byte) -15, (byte) 13, (byte) 0, (byte) -9, (byte) 32, (byte) -19, (byte) -12, (byte) 8, (byte) -5, (byte) -6, (byte) 15, (byte) -13, (byte) -1, (byte) -1, (byte) 11, (byte) -11, (byte) 11, (byte) 8, (byte) -11, (byte) 13, (byte) -1, (byte) 1, (byte) -13, (byte) 0, (byte) 13, (byte) -13, (byte) 31, (byte) -16, (byte) -15, (byte) 13, (byte) 0, (byte) -9, (byte) 32, (byte) -19, (byte) -12, (byte) 8, (byte) 16, (byte) -15, (byte) 13, (byte) 0, (byte) -9, (byte) 37, (byte) -27, (byte) 13, (byte) -1, (byte) 1, (byte) -13, (byte) 0, (byte) 13, (byte) -13, (byte) 31, (byte) -16, (byte) -15, (byte) 13, (byte) 0, (byte) -9, (byte) 37, (byte) -27};
    /**
     * Mutable static whose masked value is one argument to the log message built in randomId.
     */
    private static int index = 200;
    private String label;
    private boolean frozen;
    private boolean verbose;
    private String tag;
    private String host;
    private int timeout;
    private int friendId;
    private boolean secure;

    public VideoParams() {
        this(false);
    }

    /**
     * Delegates with a freshly drawn id, so instances made this way rarely share a friendId.
     */
    public VideoParams(boolean secure) {
        this(secure, VideoParams.randomId());
    }

    public VideoParams(boolean secure, int friendId) {
        Checks.checkId(friendId);
        this.friendId = friendId;
        this.secure = secure;
    }

    /**
     * Called first in every setter, so a rejected call leaves the field unchanged.
     */
    private void checkNotFrozen() {
        if (this.frozen) {
            throw new IllegalStateException(decodeString(109, TAG[44], TAG[19] - 1));
        }
    }

    static int randomId() {
        UUID randomUUID = UUID.randomUUID();
        // Masking with 0x7fffffff clears the sign bit, so once zero is excluded the result lies in
        // 1 to Integer.MAX_VALUE. For example, low bits ending in 0x80000000 mask to 0 and fall
        // through to the high half.
        int leastSignificantBits = (int) (randomUUID.getLeastSignificantBits() & 0x7fffffffL);
        if (leastSignificantBits != 0) {
            return leastSignificantBits;
        }
        leastSignificantBits = (int) (randomUUID.getMostSignificantBits() & 0x7fffffffL);
        if (leastSignificantBits != 0) {
            return leastSignificantBits;
        }
        // Only reached when both 31-bit halves are zero. The error is logged and the largest int
        // is returned, so the id stays non-zero.
        Log.e(decodeString(75, TAG[8], TAG[8]), decodeString(index & 0x17e, TAG[90] - 1, TAG[19] + 1));
        return Integer.MAX_VALUE;
    }

    // Decodes a string from the byte table.
    private static String decodeString(int offset, int start, int length) {
        // Output length is length + 4 and the first byte is start + 71. Cursor starts at 122 -
        // offset and advances before each later byte, which subtracts data[cursor] from the one
        // before, so length 0 gives four bytes. The result is interned here, so callers need not
        // intern it.
        int value = start + 71;
        byte[] data = TAG;
        int size = length + 4;
        int pos = 0;
        int cursor = 122 - offset;
        byte[] out = new byte[size];
        if (data == null) {
            value += -cursor;
        }
        while (true) {
            out[pos++] = (byte) value;
            if (pos == size) {
                return new String(out, 0).intern();
            }
            cursor++;
            value += -data[cursor];
        }
    }

    public String getTag() {
        return this.tag;
    }

    public String getHost() {
        return this.host;
    }

    public int getFriendId() {
        return this.friendId;
    }

    @Override
    public void mergeInto(VideoParams videoParams) {
        if (!TextUtils.isEmpty(this.host)) {
            videoParams.setHost(this.host);
        }
        if (this.friendId != 0) {
            videoParams.setFriendId(this.friendId);
        }
        if (this.timeout != 0) {
            videoParams.setTimeout(this.timeout);
        }
        if (!TextUtils.isEmpty(this.label)) {
            videoParams.setLabel(this.label);
        }
        if (!TextUtils.isEmpty(this.tag)) {
            videoParams.setTag(this.tag);
        }
        if (this.verbose) {
            videoParams.setVerbose(this.verbose);
        }
        if (this.secure) {
            videoParams.setSecure(this.secure);
        }
    }

    public void setHost(String str) {
        checkNotFrozen();
        this.host = str;
    }

    @Override
    public String toString() {
        Map hashMap = new HashMap();
        // Seven entries, one per field except frozen; booleans and ints are boxed, and HashMap
        // fixes no order among them.
        hashMap.put(decodeString(44, 44, TAG[47]), this.host);
        hashMap.put(decodeString(35, 34, TAG[25]), Boolean.valueOf(this.verbose));
        hashMap.put(decodeString(TAG[30], 26, TAG[42]), Boolean.valueOf(this.secure));
        hashMap.put(decodeString(TAG[39], 44, TAG[21]), Integer.valueOf(this.friendId));
        hashMap.put(decodeString(TAG[8], TAG[8] | 0x2b, TAG[44]), Integer.valueOf(this.timeout));
        hashMap.put(decodeString(TAG[19], 43, TAG[90] - 1), this.label);
        hashMap.put(decodeString(119, 43, TAG[39]), this.tag);
        return format(hashMap);
    }

    public void setLabel(String str) {
        checkNotFrozen();
        this.label = str;
    }

    public void setFriendId(int i) {
        checkNotFrozen();
        this.friendId = i;
    }

    public void setSecure(boolean z) {
        checkNotFrozen();
        this.secure = z;
    }

    public void setTag(String str) {
        checkNotFrozen();
        // An empty tag is stored as null, so "" and null behave the same in mergeInto and toString.
        if (TextUtils.isEmpty(str)) {
            this.tag = null;
        } else {
            this.tag = str;
        }
    }

    public void setTimeout(int i) {
        checkNotFrozen();
        this.timeout = i;
    }

    public void setVerbose(boolean z) {
        checkNotFrozen();
        this.verbose = z;
    }
}
