/*
 * Loads a Properties set from an app asset, passing the asset bytes through Utils.applyCipher
 * before parsing, then checks that a fixed list of required keys is present and throws if any key
 * is missing. Every lookup method of the three implemented interfaces reads that one Properties
 * object, so they all see the same values. At run time, decodeText builds the asset name, the
 * required key names and the log and error texts from one shared byte table. The properties are
 * filled only in the constructor.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;

import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class CUtils implements ConfigReader, ConfigStore, Digest {
    private static int seed = 177;
    private static final String TAG = CUtils.class.getSimpleName();
    /**
     * Every decodeText call reads this table, and single entries also serve as integer arguments
     * to those calls, so changing any byte can alter the asset name, the required keys and the
     * messages together.
     */
    private static final byte[] encodedBytes = {35, 68, 127, -5, 15, -16, 63, -76, 15, 0, 0, -20, -2, -6, -5, 16, -14, 0, 3, -5, -12, -8, 7, -8, 4, 54, -54, -5, -20, 8, -16, 18, -22, 8, -9, -2, 12, 42, -48, -25, 0, 3, 0, 3, -5, -12, -8, 7, -8, 4, 54, -54, -5, -20, 8, -16, 18, -22, 8, -9, -2, 12, 42, -48, -12, -10, -7, -4, 15, -16, 63, -71, 10, -17, -4, 2, -6, 10, 3, -20, 12, -21, -3, -7, 5, -6, 11, 2, -25, 0, 3, -15, -2, 5, -6, -1, 54, -69, -5, 0, -4, 8, -16, -5, 8, 1, -17, 0, 3, -5, -12, -8, 7, -8, 4, 54, -54, -16, -9, 8, -14, 9, 0, -4, -17, 18, -27, 7, 11, -5, -9, -14, 10, -3, -11, 5, -12, -9, 18, -25, 0, 3, -6, 4, 61, -59, -6, -12, -4, -4, 67, -72, 13, -1, -16, 0, 3, -5, -12, -8, 7, -8, 4, 54, -60, -12, 1, 8, -27, 23, -5, -5, -20, 8, -16, 18, -22, 8, -9, -2, 12, -7, -15, 8, -4, 3, -25, 0, 3, -16, -9, 8, -14, 9, 0, -4, -17, 67, -72, 11, -16, -7, 14, -16, -1, -81, -4, -8, 81, -73, -12, -9, 4, 7, 65, -76, -8, 75, -68, -21, -3, 11, -18, -2, 65, 0, 3, -5, -12, -8, 7, -8, 4, 54, -69, -5, 6, -16, 18, -5, -25, 23, -5, -9, -14, 10, -3, -11, 5, -12, -9, 18, -25, 0, 3, 15, -16, 63, -56, -8, 0, -1, -11, 9, -22, 10, 1, -6, -8, -8, 6, -17, -3, 17, -25, 0, 3, 0, 3, -5, -12, -8, 7, -8, 4, 54, -54, -5, -20, 8, -16, 18, -22, 8, -9, -2, 12, 43, -49, -25, 0, 3, -4, -4, 2, -23, 6, -11, 18, -6, -19, 0, -11, 1, 11, -16, 16, -27, 15, 0, 0, -20, 12, -9, -1, 3, -24, 2, 13, -19, -4, 8, -12, -16, -9, 8, -14, 9, 0, -4, -17, 67, -72, 11, -16, -7, 14, -16, 16, -25, -1, 7, -8, 4, 5, -23, 11, -10, 3, 4, -23, 7, -1, -10, 6, -2, 2, -7, -5, -16, -5, 8, 0, -6, 3, -1, -22, 12, -54, 18, -5, -14, -7, 8, -9, -2, 75, -71, -20, 0, 6, -8, 4, 68, -85, 10, 1, -6, -8, -8, 4, 68, -69, -22, 9, -6, 5, 65, -70, -15, -2, 5, -6, -1, 68, -73, -6, -6, 4, 0, 3, -5, -12, -8, 7, -8, 4, 54, -54, -15, 9, -28, 8, -2, 12, -5, -5, -20, 8, -16, 18, -22, 8, -9, -2, 12, -7, -15, 8, -4, 3, -25, 0, 3, -16, -9, 8, -14, 9, 0, -4, -17, 67, -76, 15, 0, 0, -20, -2, -6, -5, 16, -14, 10, -25, 0, 3, -29, -23, 86, -5, 0, 3, -5, -12, -8, 7, -8, 4, 54, -72, 7, -7, -11, 6, 8, -22, 12, 3, -5, -5, -20, 8, -16, 18, -22, 8, -9, -2, 12, 42, -48, -25, 0, 3, -54, 9, -6, 5, 65, -70, -15, -2, 5, -6, -1, 68, -73, -6, -6, 4, 66, -81, -4, -8, 81, -73, -12, -9, 4, 7, 15, -16, 63, -71, 10, -17, -4, 2, -6, 10, 3, -20, 12, -21, -3, -7, 5, -6, 11, 2, -25, 0, 3, 10, -9, -11, 9, -11, -6, 10, -23, -5, 12, -3, -6, -18, 15, -16, 63, -56, -8, 0, -1, -11, 9, -22, 10, 1, -6, -8, -8, 6, -17, -3, 17, -5, -14, -3, -6, -11, 21, -5, -16, -8, -7, 15, -16, -6, 4, 61, -59, -6, -12, -4, -4, 67, -74, 2, 9, 0, -22, 12};
    private final Properties properties;

    public CUtils(Context context) {
        AssetManager assets = context.getAssets();
        this.properties = new Properties();
        try {
            byte[] data = IoUtils2.readAll(assets.open(decodeText(encodedBytes[36], 517, encodedBytes[214])));
            // The buffer is parsed right after this call and no return value is used, so load sees
            // data as applyCipher left it; swapping these two lines would parse the raw asset
            // bytes.
            Utils.applyCipher(data, true);
            this.properties.load(new ByteArrayInputStream(data));
        } catch (FileNotFoundException e) {
            // Failures are only logged, not rethrown, so construction goes on to verifyKeys with
            // no properties loaded.
            KMSLog.error(TAG, decodeText(-encodedBytes[32], 93, seed & 104), e);
        } catch (IOException e2) {
            KMSLog.error(TAG, decodeText(37, 230, encodedBytes[0]), e2);
        }
        // This runs even after a load failure, so a missing or unreadable asset ends in the
        // RuntimeException from verifyKeys rather than in an object with empty configuration.
        verifyKeys();
    }

    @Override
    public boolean hasKey(String key) {
        return this.properties.containsKey(key);
    }

    @Override
    public boolean getBoolean(String key) {
        // A missing key gives null, which Boolean.valueOf turns into false; only the text "true",
        // in any letter case, gives true.
        return Boolean.valueOf(getString(key)).booleanValue();
    }

    @Override
    public String getString(String key) {
        return this.properties.getProperty(key);
    }

    @Override
    public String getFormatted(String key, Object... args) {
        String format = getString(key);
        // Returns null for a missing key instead of formatting; a stored pattern that does not fit
        // args makes String.format throw IllegalFormatException.
        return format == null ? null : String.format(format, args);
    }

    // The same values under the names ConfigStore and Digest give them
    @Override
    public String getValue(String key) {
        return getString(key);
    }

    @Override
    public String decrypt(String key) {
        return getString(key);
    }

    @Override
    public String formatUrl(String key, Object... args) {
        return getFormatted(key, args);
    }

    @Override
    public String formatQuery(String key, Object... args) {
        return getFormatted(key, args);
    }

    @Override
    public boolean isPresent(String key) {
        return hasKey(key);
    }

    @Override
    public boolean isValid(String key) {
        return getBoolean(key);
    }

    @Override
    public String hash(String key) {
        return getString(key);
    }

    @Override
    public boolean verify(String key) {
        return hasKey(key);
    }

    /**
     * This is public, so it can run again at any time; each call rebuilds the nineteen required
     * key names and stops at the first one absent from properties.
     */
    public void verifyKeys() {
        List<String> list = new ArrayList<>();
        list.add(decodeText(encodedBytes[601], 331, -encodedBytes[617]));
        list.add(decodeText(-encodedBytes[32], -encodedBytes[32] | 544, -encodedBytes[617]));
        list.add(decodeText(encodedBytes[601], 591, -encodedBytes[617]));
        list.add(decodeText(30, 453, -encodedBytes[617]));
        list.add(decodeText(31, seed | 12, -encodedBytes[617]));
        list.add(decodeText(26, 383, -encodedBytes[617]));
        list.add(decodeText(31, seed | 324, -encodedBytes[617]));
        list.add(decodeText(30, encodedBytes[2], -encodedBytes[617]));
        list.add(decodeText(encodedBytes[86], 419, encodedBytes[6]));
        list.add(decodeText(encodedBytes[37] - 1, 275, encodedBytes[6]));
        list.add(decodeText(-encodedBytes[310], 154, encodedBytes[6]));
        list.add(decodeText(encodedBytes[121], 604, 83));
        list.add(decodeText(encodedBytes[31], 353, 83));
        list.add(decodeText(-encodedBytes[126], -encodedBytes[126] + 4, 83));
        list.add(decodeText(-encodedBytes[310], 540, 83));
        list.add(decodeText(seed & 104, encodedBytes[150], encodedBytes[150] | 16));
        list.add(decodeText(encodedBytes[86], encodedBytes[9], encodedBytes[9] | 80));
        list.add(decodeText(encodedBytes[121], 466, 80));
        list.add(decodeText(-encodedBytes[126], 306, encodedBytes[531]));
        for (String str : list) {
            if (!hasKey(str)) {
                // The message joins two decoded parts around the missing key and ends with the
                // string decoded from the same arguments the constructor uses for the asset name.
                throw new RuntimeException(decodeText(encodedBytes[9], encodedBytes[9] | 131, encodedBytes[37] - 1) + str + decodeText(encodedBytes[273], 404, encodedBytes[9]) + decodeText(encodedBytes[36], 517, encodedBytes[214]));
            }
        }
    }

    // Decodes a string from the encoded byte table.
    private static String decodeText(int size, int index, int bias) {
        // position is bumped before each table read, so reading begins at entry 608 - index; index
        // 517, for example, reads entries 91 onward.
        int position = 607 - index;
        // Output length is size + 5, so size 26 gives 31 characters; a size of -5 or below makes
        // the length zero or negative, and then the first write or the allocation fails.
        int length = size + 5;
        int count = 0;
        int value = bias + 34;
        byte[] bytes = encodedBytes;
        byte[] result = new byte[length];
        if (bytes == null) {
            value = position + -length - 3;
        }
        while (true) {
            result[count] = (byte) value;
            if (++count == length) {
                // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte b to the
                // char b & 0xFF, giving characters 0 to 255; intern makes repeated decodes of the
                // same name share one instance.
                return new String(result, 0).intern();
            }
            position++;
            // Each next value is the previous value minus the next table byte minus 3; with a
            // previous value of 100 and a table byte of -5, the next value is 102.
            value = value + -bytes[position] - 3;
        }
    }
}
