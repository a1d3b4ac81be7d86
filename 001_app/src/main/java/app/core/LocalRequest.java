/*
 * Sends a previously stored ticket again. run reads a tag and the first ticket from TicketStore
 * and wraps the ticket between two strings rebuilt from the byte table. It posts that body through
 * performRequest, then records the current time in JsonPreferenceStore. localOnly is set so
 * BaseRequest.execute leaves the counter and tracing settings alone.
 */
package app.core;

public class LocalRequest extends BaseRequest {

    private static final byte[] STRING_DATA = {79, 14, -121, -23, 79, -60, -31, -4, -18, -4, -25, 34, -39, -6, -13, -11, -23,
            70, -34, -60, -12, -27, 1, -23, 11, -29, 1, -16, -9, -15, 4, -23, -14, 3, -4, -12, 44, -60, -12, -27, 1,
            -23, 11, -29, 1, -16, -9, -15, 4, -23, -14, 3, -4, -12, 45, -79, -13, 9, 42, -77, 3, -11, -22, 3, -24, 1,
            -14, -7, -4, -12, -19, -15, 4, -7, -20, 4, -19, 1, -12, -4, -23, 1, -29, 5, -24, -11, 11, -30, -16, 1, 1,
            -15, -20, -7, -9, -5, -27, 15, -29, 1, -16, -9, 5, -22, -4, -30};
    private static int stringSeed = 59;

    public LocalRequest(LicenseListener licenseListener, LicenseManager activeUser) {
        super(licenseListener, activeUser);
        // Makes BaseRequest.execute skip the counter and tracing updates for this request.
        this.localOnly = true;
    }

    @Override
    public void run() {
        TicketStore loader = new TicketStore();

        String serialOnPremise = loader.getTag();
        String ticket = loader.getFirstTicket();

        // If either the tag or the ticket is null, run does nothing, not even the timestamp write.
        if (ticket != null && serialOnPremise != null) {
            String body = decode(-STRING_DATA[14], 76, -STRING_DATA[3]).intern() +
                    ticket +
                    decode(-STRING_DATA[8], STRING_DATA[0] - 1, -STRING_DATA[3]).intern();
            int pathArg = STRING_DATA[22] - 1;
            // The stored tag takes the place that TicketRequest fills with the configured server
            // URL.
            performRequest(serialOnPremise, decode(pathArg, pathArg, -STRING_DATA[8]).intern(), body);

            JsonPreferenceStore ksaPrefs = JsonPreferenceStore.getInstance();
            ksaPrefs.putLong(decode(-STRING_DATA[67], stringSeed + 2, STRING_DATA[22] - 1).intern(),
                    Long.valueOf(System.currentTimeMillis()));
            ksaPrefs.save();
            return;
        }
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(int length, int start, int offset) {
        // Output length is 55 - length*3 and the first byte is start+47. Each next byte subtracts
        // the table entry and 10, reading from 72 - offset*3 onward.
        int current = start + 47;
        int pos = 0;
        byte[] data = STRING_DATA;
        int index = 72 - offset * 3;
        int size = 55 - length * 3;
        byte[] result = new byte[size];
        if (data == null) {
            current = current + -size - 10;
        }
        while (true) {
            result[pos++] = (byte) current;
            index++;
            if (pos == size) {
                return new String(result, 0);
            }
            current = current + -data[index] - 10;
        }
    }

}
