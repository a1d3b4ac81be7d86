/*
 * Turns a JSON object holding an array of license entries into a list of LicenseRecord2 and an
 * EnumMap from each LicensingStatus to a date. parse looks up the array under a key rebuilt by
 * decode, and the private constructor walks that array once. As a result, records keeps the
 * array's order.
 */
package app.core;

import com.dorrarex.components.licensing.LicensingStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenseList {
    private static final byte[] encodedList = {
        82, 110, -19, 5, -30, 5, -3, -10, -6, 9, -6,
        6, 19, -34, 18, -20, -2, 1, 34, -22, -14, 8,
        -7, 10, -16
    };
    private static int magic = 0x71;
    private final List<LicenseRecord2> records;
    private final EnumMap<LicensingStatus, Date> datesByStatus;

    public static LicenseList parse(JSONObject jsonObject) {
        try {
            int seed = LicenseList.encodedList[17] - 1;
            // org.json's isNull is true both for a missing key and for an explicit JSON null, and
            // both cases make parse return null instead of an empty list.
            if (!jsonObject.isNull(decode(seed, seed, seed).intern())) {
                int seed2 = LicenseList.encodedList[17] - 1;
                return new LicenseList(jsonObject.getJSONArray(decode(seed2, seed2, seed2).intern()));
            }
            return null;
        } catch (Throwable thrown) {
            // Any failure, including a JSONException from the constructor, is rethrown unchanged
            // and unwrapped. sneakyThrow never returns, so the throw keyword only satisfies the
            // compiler.
            throw sneakyThrow(thrown);
        }
    }

    private LicenseList(JSONArray jsonArray) throws JSONException {
        // Presized to the array length, since exactly one record is added per element.
        this.records = new ArrayList(jsonArray.length());
        this.datesByStatus = new EnumMap(LicensingStatus.class);

        for(int index = 0; index < jsonArray.length(); ++index) {
            LicenseRecord2 record = new LicenseRecord2(jsonArray.getJSONObject(index));
            this.records.add(record);
            // When several records share a status, the later one overwrites the earlier date. A
            // null date is stored as a value, but a null status key would make EnumMap throw
            // NullPointerException.
            this.datesByStatus.put(record.getStatus(), record.getDate());
        }
    }

    /**
     * Returns the live list, so changes a caller makes show up in this object.
     */
    public List<LicenseRecord2> getRecords() {
        return this.records;
    }

    /**
     * Also the live map, not a copy.
     */
    public EnumMap<LicensingStatus, Date> getDatesByStatus() {
        return this.datesByStatus;
    }

    /**
     * Output length is 3*lengthSeed+22. The first byte is 76-2*valueSeed, and each later byte
     * subtracts encodedList[i] plus 1, with i starting at 2*offsetSeed+4.
     */
    private static String decode(int lengthSeed, int offsetSeed, int valueSeed) {
        int v = (lengthSeed * 3) + 22;
        int i = (offsetSeed * 2) + 4;
        byte[] z = LicenseList.encodedList;
        int g = 76 - (valueSeed * 2);
        byte[] ln = new byte[v];
        final int last = (lengthSeed * 3 + 22 - 1);

        if (z == null) {
            g = i + -g - 1;
            i++;
        }

        int j = 0;
        while (true) {
            ln[j] = (byte)g;
            if (j == last) {
                return new String(ln, 0);
            }
            g += -z[i];
            g += -1;
            i++;
            j++;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
