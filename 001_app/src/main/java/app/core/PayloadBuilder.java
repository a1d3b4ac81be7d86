/*
 * Assembles the body of a ticket request. The constructor seeds a TicketPayload with device id and
 * model. buildPayload adds the localization resource string, product name, app ids, a stored
 * random value, encoded device data, current time, status 2 and the resource loader code, then
 * serializes it. The random value is made once, saved in JsonPreferenceStore under a key rebuilt
 * from the byte table, and reused later.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

public class PayloadBuilder {

    private static final byte[] STRING_DATA = {119, -62, -58, 3, 5, 5, 1, -19, 11, 0, -11, 19, -11, 6, -1, -15, 10,
            -5};
    private static int stringSeed = 122;

    private TicketPayload payload;

    public PayloadBuilder(String deviceId, String model) {
        this.payload = new TicketPayload();
        payload.setDeviceId(deviceId);
        payload.setModel(model);
    }


    /**
     * @return the payload as a JSON string, or null if it could not be built
     */
    public String buildPayload() {
        String locale = KMSApplication.appContext.getString(com.evvania.R.string.str_localization_id);
        String productName = Utils.getProductName();
        JsonPreferenceStore settings = JsonPreferenceStore.getInstance();

        decode(STRING_DATA[9], STRING_DATA[14], STRING_DATA[9]).intern();
        String hash = settings.getString(decode(STRING_DATA[9], STRING_DATA[14], STRING_DATA[9]).intern(),
                (String) null);

        String ticket;
        try {
            // First call only: 32 random bytes are encoded and saved so later payloads carry the
            // same value.
            if (hash == null) {
                hash = Utils.encode(Utils.generateRandom(32));
                settings.putString(decode(STRING_DATA[9], STRING_DATA[14], STRING_DATA[9]).intern(), hash);
                settings.save();
            }
            ticket = Utils.encode(Utils.getDeviceData());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


        payload.setFeatures(LicenseBase.getAppIds());
        payload.setLocale(locale);
        payload.setProductName(productName);
        // The stored random value goes into the version field and the encoded device data into
        // platform.
        payload.setVersion(hash);
        payload.setPlatform(ticket);
        payload.setTimestamp(System.currentTimeMillis());
        payload.setStatus(2);
        payload.setLevel(AppRoot.getResourceLoader().getCode());
        return payload.toJson();
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int start, int offset, int length) {
        // Output length is 15 - length*4 and the first byte is 105 - start*3. Each next byte adds
        // the table entry read after index offset+4; for example length 2 gives a 7-byte result.
        int index = offset + 4;
        int pos = 0;
        byte[] data = STRING_DATA;
        int current = 105 - start * 3;
        int size = 15 - length * 4;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            current = index + current;
        }
        while (true) {
            index++;
            result[pos] = (byte) current;
            if (pos == last) {
                return new String(result, 0);
            }
            pos++;
            current += data[index];
        }
    }
}
