/*
 * Serializes a license provider's fields, plus the license expiry read from LicenseManager3, into
 * a JSON string. toJson builds one JSONObject whose keys all come from decode, which rebuilds each
 * key from the byte table ENCODED at call time. The values come from the provider, LicenseManager3
 * and LicenseBase, and three keys are set to JSONObject.NULL. Both timestamps are formatted by
 * TimeUtils before they are put.
 */
package app.core;

import com.evvania.license.legacy.LicenseException;

import org.json.JSONException;
import org.json.JSONObject;

final class LicenseJsonReport {
    private static final byte[] ENCODED = {9, 48, 37, -44, -43, 4, 43, -23, -47, 12, 11, -5, 21, -15, 15, -2, 5,
            46, -25, -15, 19, -43, 17, 8, -15, 15, -2, 5, 46, -25, -15, 19, -30, 7, 15, -13, 22, -13, 47, -23, -13, -9,
            9, -25, 10, 2, -5, -1, 14, -1, 11, 28, -15, -4, 9, 6, -13, -25, 10, 2, -5, -1, 18, 21, -33, 13, 15, -30,
            -13, 15, -9, 25, -15, 15, -2, 5, 46, -25, -15, 19, -14, -9, 13, 12, -7, 34, -35, 12, 15, 1, -9};
    private static int seed = 142;

    public static String toJson(LicenseInfoProvider2 licenseInfoProvider2) {
        JSONObject jSONObject = new JSONObject();
        byte b;
        try {
            jSONObject.put(decode(75, (b = ENCODED[89]), b + 2), licenseInfoProvider2.getYinYangMethod());
            jSONObject.put(decode(ENCODED[22] - 1, ENCODED[22], ENCODED[5] - 1), JSONObject.NULL);
            // Stays 0 when the expiry lookup throws, so the report then carries the formatted
            // value of a 0 timestamp.
            long licenseExpireDate = 0;
            // The read holds the LicenseManager3 class lock, so it is serialized with any other
            // code synchronized on that class.
            synchronized (LicenseManager3.class) {
                try {
                    licenseExpireDate = LicenseManager3.getLicenseExpireDate();
                } catch (LicenseException e) {
                    e.printStackTrace();
                }
            }
            jSONObject.put(decode(62, ENCODED[20], ENCODED[89]), TimeUtils.formatTimestamp(licenseInfoProvider2.getSerial()));
            // The expiry is multiplied by 1000, so it is taken as seconds; for example 1,700
            // becomes 1,700,000 ms.
            jSONObject.put(decode(ENCODED[5] - 1, ENCODED[14], ENCODED[89]), TimeUtils.formatTimestamp(licenseExpireDate * 1000));
            jSONObject.put(decode(-ENCODED[86], ENCODED[89] - 1, ENCODED[10]), licenseInfoProvider2.getName());
            jSONObject.put(decode(52, ENCODED[23], ENCODED[5]), licenseInfoProvider2.getCount());
            jSONObject.put(decode(ENCODED[47], ENCODED[20], ENCODED[44]), Integer.valueOf(LicenseBase.getVersion()));
            jSONObject.put(decode(ENCODED[2] + 1, ENCODED[23], ENCODED[89] - 1), JSONObject.NULL);
            jSONObject.put(decode(ENCODED[51] - 1, ENCODED[5], ENCODED[55]), JSONObject.NULL);
        } catch (JSONException e) {
        }
        return jSONObject.toString();
    }

    // Decodes an interned string from the encoded table.
    private static String decode(int index, int start, int lengthKey) {
        byte[] data = ENCODED;
        int value = 84 - start;
        int position = index + 4;
        // The output length is 15 - lengthKey, so lengthKey must stay below 15: a value of 15
        // gives an empty array that fails on the first write, and larger values give a negative
        // array size.
        int length = 15 - lengthKey;
        int written = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -last + 4;
        }
        while (true) {
            written++;
            out[written] = (byte) value;
            position++;
            if (written == last) {
                // The String(byte[], int) constructor maps each byte to the char with that low
                // byte and a zero high byte.
                return new String(out, 0).intern();
            }
            // Each char after the first is the previous one minus data[position] plus 4, with
            // position starting at index + 5; for example a three-char result reads data[index +
            // 5] and data[index + 6].
            value = value + -data[position] + 4;
        }
    }
}
