/*
 * Holds the fields of a ticket request and serializes them into nested JSON. The setters only
 * store values, except setTimestamp, which formats the millisecond time through TimeUtils. toJson
 * puts the device id at the top level. It groups features, locale, product name, version,
 * platform, timestamp, model, retryCount and level into one nested object, and status into a
 * second one. Every key is rebuilt from the byte table by decode.
 */
package app.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketPayload {

    private static final byte[] STRING_DATA = {118, 22, 95, -35, 35, -12, 18, -12, 7, 7, -1, -49, 35, 18, -10, 14, -20, 20,
            -10, 7, 0, -42, 45, -10, 2, 48, 1, -3, -2, -5, -1, 20, -10, 7, 0, -23, 16, 14, 2, -9, 7, 0, 45, -1, 4, 3,
            -12, 15, 1, -9, 7, 0, -25, 38, -8, -10, 22, -5, 9, -5, 16, -35, 18, 3, 9, -9, 7, 3, 6, -6, -23, 34, 5, -10,
            7, 0, 6, 35, -2, -10, 18, -17, 18, -42, 28, 48, 1, -3, -2, -5, -1, 20, -10, 7, 0, -33, 36, -11, -1, 12, -2,
            18, -24, 20, -10, 7, 0, -36, 28, 21, 3, 6, 2, 6, -8, -15, 26, -4, 14, -16, 14, 2, -17, 12, -23, 22, 5, -7,
            35, 18, -10, 14, -20, 20, -10, 7, 0, -42, 45, -10, 2, 33, -12, 17, -41, 28, 38, 6, 2, -18, 12, 1, -10, 20,
            -10, 7, 0, -36, 28, 21, 3, 6, 2, 6, -8, -27, 28, 35, 18, -10, 14, -20, 20, -10, 7, 0, -42, 45, 0, 7, -14,
            20, -3, 48, 1, -3, -2, -5, -1, 20, -10, 7, 0, -36, 28, 16};
    private static int stringSeed = 241;

    private String deviceId;

    /**
     * App ids; when null, toJson adds no features entry.
     */
    private int[] features;
    private String locale;
    private String productName;
    private String version;
    private String platform;

    /**
     * Holds the string from TimeUtils.formatTimestamp, not the raw milliseconds.
     */
    private String timestamp;
    private String model;
    /**
     * Boxed so an unset value is null; JSONObject.put with a null value removes the key, so toJson
     * leaves unset fields out.
     */
    private Integer status;
    private Integer retryCount;
    private Integer level;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFeatures(int[] features) {
        this.features = features;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = TimeUtils.formatTimestamp(timestamp);
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * @return the payload as a JSON string
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        JSONArray jsonarray = null;
        try {
            json.put(
                    decode(124, -STRING_DATA[54], STRING_DATA[20]),
                    this.deviceId);
            JSONObject info = new JSONObject();

            // The array is built only when features are set; otherwise jsonarray stays null and
            // the put below adds no entry.
            if (this.features != null) {
                jsonarray = new JSONArray();
                for (int i : this.features) {
                    jsonarray.put(i);
                }
            }
            info.put(
                    decode(179, -STRING_DATA[54], STRING_DATA[20]),
                    jsonarray);
            info.put(
                    decode(stringSeed & 0x15f, STRING_DATA[17] - 1, STRING_DATA[20]),
                    this.locale);
            info.put(
                    decode(STRING_DATA[109], STRING_DATA[99], STRING_DATA[20]),
                    this.productName);
            int versionArg = -STRING_DATA[54];
            info.put(
                    decode(142, versionArg, versionArg),
                    this.version);
            info.put(
                    decode(155, STRING_DATA[45], STRING_DATA[99]),
                    this.platform);
            info.put(
                    decode(105, STRING_DATA[15], STRING_DATA[99]),
                    this.timestamp);
            info.put(
                    decode(STRING_DATA[20], STRING_DATA[36], STRING_DATA[47]),
                    this.model);
            info.put(
                    decode(73, STRING_DATA[45], STRING_DATA[47]),
                    this.retryCount);
            info.put(
                    decode(137, STRING_DATA[20], STRING_DATA[47]),
                    this.level);

            // The nested object is attached after all its fields are filled; a JSONException
            // before this point leaves it out entirely.
            json.put(
                    decode(163, -STRING_DATA[97], STRING_DATA[20]),
                    info);


            // status sits in its own object, apart from the grouped fields.
            JSONObject lic = new JSONObject();
            lic.put(
                    decode(STRING_DATA[53], STRING_DATA[58], STRING_DATA[24]),
                    status);
            byte licArg = STRING_DATA[36];
            json.put(
                    decode(52, licArg, licArg + 3),
                    lic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int offset, int length, int start) {
        // Output length is length+6 and the first byte is start+65. Each next byte adds the table
        // entry minus 1, reading from offset+4 onward; for example length 2 gives an 8-byte key.
        byte[] data = STRING_DATA;
        int index = offset + 4;
        int current = start + 65;
        int pos = -1;
        int size = length + 6;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            index++;
            current = last + current - 1;
        }
        while (true) {
            pos++;
            result[pos] = (byte) current;
            if (pos == last) {
                // Interning makes equal keys share one string instance across calls.
                return new String(result, 0).intern();
            }
            byte step = data[index];
            index++;
            current = current + step - 1;
        }
    }

}
