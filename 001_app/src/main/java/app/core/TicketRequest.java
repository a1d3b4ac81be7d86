/*
 * Starts a ticket request to the server. run builds a PayloadBuilder from the device id and model,
 * both normalized in the constructor. It records the current time in JsonPreferenceStore and looks
 * up the server URL and path in ConfigStore under keys rebuilt from the byte table. URL, path and
 * built payload then go to performRequest. The payload is built inside that call, after the
 * timestamp write.
 */
package app.core;

import com.evvania.kmsshared.Utils;

public class TicketRequest extends BaseRequest {

    private static final byte[] STRING_DATA = {7, -22, -128, 0, 0, 3, -5, -12, -8, 7, -8, 4, 54, -54, -5, -20, 8, -16, 18,
            -22, 8, -9, -2, 12, 42, -48, -25, 0, 3, 0, 3, -5, -12, -8, 7, -8, 4, 54, -54, -5, -20, 8, -16, 18, -22, 8,
            -9, -2, 12, 42, -48, -12, -10, -7, -4, 0, -13, 11, -12, 8, -5, 3, -7, -18, 10, 1, -22, 8, -9, -2, 12, -8, 0,
            -22, 12, 3, -15, 3, -23};
    private static int stringSeed = 152;

    private String deviceId;
    private String deviceModel;

    public TicketRequest(LicenseListener licenseListener, LicenseManager activationAnalytics, String rawDeviceId, String rawDeviceModel) {
        super(licenseListener, activationAnalytics);
        // Both values are normalized once here, so every payload built by run carries the
        // normalized forms.
        this.deviceId = Utils.normalizeString(rawDeviceId);
        this.deviceModel = Utils.normalizeString(rawDeviceModel);
    }

    @Override
    public void run() {

        PayloadBuilder payloadBuilder = new PayloadBuilder(
                this.deviceId,
                this.deviceModel
        );

        JsonPreferenceStore ksaPrefs = JsonPreferenceStore.getInstance();
        byte dateKey = STRING_DATA[3];
        // The time is written before performRequest is called, whatever that request later does.
        ksaPrefs.putLong(decode(dateKey, dateKey, dateKey).intern(), Long.valueOf(System.currentTimeMillis()));
        ksaPrefs.save();

        ConfigStore urlConfig = AppRoot.getConfigStore();
        byte urlStart = STRING_DATA[3];
        int urlLength = -STRING_DATA[22];
        // URL and path come from ConfigStore rather than being fixed in the code; both lookups use
        // keys decoded with the same start value.
        String serverUrl = urlConfig.getValue(decode(urlStart, urlLength, urlLength | 0x18).intern());
        ConfigStore pathConfig = AppRoot.getConfigStore();
        byte pathStart = STRING_DATA[3];
        byte pathLength = STRING_DATA[65];
        // buildPayload returns null when encoding fails, and that null is passed on as the body.
        performRequest(serverUrl, pathConfig.getValue(decode(pathStart, pathLength, pathLength | 0x32).intern()), payloadBuilder.buildPayload());
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int start, int length, int offset) {
        // Output length is length+25 and the first byte is start*4+108. Each next byte subtracts
        // the table entry and 3, reading from 54 - offset onward.
        int current = start * 4 + 108;
        int size = length + 25;
        int pos = 0;
        int index = 54 - offset;
        byte[] data = STRING_DATA;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            current = index + -current - 3;
        }
        while (true) {
            result[pos] = (byte) current;
            index++;
            if (pos == last) {
                return new String(result, 0);
            }
            byte step = data[index];
            pos++;
            current = current + -step - 3;
        }
    }
}
