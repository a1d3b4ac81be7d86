/*
 * Sends a request for one activation-code key and records the response in the layout settings. The
 * constructor converts its string with Utils.toKey into sourceText and attaches an ErrorListener
 * that keeps the unconverted string. run builds a payload from sourceText and sends it with two
 * values read from the app data store. On success, execute saves a JsonRecord for sourceText, with
 * the level and timestamp taken from the response. On an error, other than codes 3 and 6,
 * ErrorListener removes the entry for the unconverted string.
 */
package app.core;

import com.evvania.kmsshared.Utils;

import org.json.JSONObject;

public class SourceTask extends RequestHandler {

    /**
     * Key form of the constructor argument. It is used both as the payload input and as the
     * JsonRecord key.
     */
    private String sourceText;
    private static final byte[] encodedBytes={13,13,35,-79,9,12,4,-3,1,16,1,13,63,-45,4,-11,17,-7,27,-13,17,0,7,21,51,-39,-3,-1,2,5,9,12,4,-3,1,16,1,13,63,-63,16,2,-2,15,17,-13,21,12,4,4,-11,17,-7,27,-13,17,0,7,21,51,-39,-16,9,12};
    private static int seed=173;

    public SourceTask(String paramString) {
        // The listener receives the argument as passed, not the Utils.toKey result.
        super(new ErrorListener(paramString));
        this.sourceText = Utils.toKey(paramString);
    }

    @Override
    public void run() {
        PayloadBuilder localJSONBuilder = new PayloadBuilder(this.sourceText, null);
        // Both data-store keys are decoded from encodedBytes and then interned. The two values
        // looked up become the first two arguments to performRequest.
        String str1 = AppRoot.getDataStore().getString(decodeString(encodedBytes[21],encodedBytes[27],encodedBytes[8]).intern());
        ConfigReader veli_DataStore = AppRoot.getDataStore();
        byte b=encodedBytes[21];
        String str2 = veli_DataStore.getString(decodeString(b,b|25,encodedBytes[21]).intern());
        performRequest(str1, str2, localJSONBuilder.buildPayload());
    }

    @Override
    protected boolean execute(Ticket paramTicket1, Ticket paramTicket2, long paramLong) {
        // Reads the level from the response's keyRef and reads its timestamp. The first ticket and
        // the long argument are not used. Returns true once the record is saved.
        JSONObject paramT = paramTicket2.toJson();
        LayoutResponse.LayoutSettings veli_LayoutSettings = new LayoutResponse.LayoutSettings(paramT);
        JsonRecord veli_JsonRecord = new JsonRecord(this.sourceText);
        veli_JsonRecord.setLevel(veli_LayoutSettings.keyRef.level);
        veli_JsonRecord.setTimestamp(veli_LayoutSettings.timestamp);
        AppSettings veli_AppSettings = OptionRegistry.getLayoutOptions();
        veli_AppSettings.putEntry(veli_JsonRecord);
        veli_AppSettings.saveAll();
        return true;
    }

    @Override
    protected void finish() {
    }

    static class ErrorListener implements LicenseListener {
        private final String message;

        ErrorListener(String sourceTextHash) {
            this.message = sourceTextHash;
        }

        @Override
        public void onResult(int errorCode) {
        }

        @Override
        public void onResult(int paramInt, LicenseResult paramResult) {

        }

        @Override
        public void onState(int ParamsError) {
        }

        @Override
        public void onStatus(int ParamsError) {
        }

        @Override
        public void onError(int statusCode, int errorCode, String text) {
            // Codes 6 and 3 leave the stored entry in place. Any other code removes the entry
            // keyed by the constructor's string and saves the settings.
            if (errorCode == 6 || errorCode == 3) {
                return;
            }
            AppSettings veli_AppSettings = OptionRegistry.getLayoutOptions();
            veli_AppSettings.removeEntry(this.message);
            veli_AppSettings.saveAll();
        }
    }

    // Decodes a string from the encoded byte table
    private static String decodeString(int first, int offset, int lengthIndex) {
        int index = 0;
        // The output length is 35 - lengthIndex*8, so lengthIndex 4 gives 35 - 32 = 3 bytes. A
        // lengthIndex of 5 or more gives a negative size, and new byte[] throws.
        int length = 35 - lengthIndex * 8;
        // The first byte is 108 minus twice first. Each later byte adds 6 - data[position] to the
        // previous byte, reading from index offset+5 onward.
        int value = 108 - first * 2;
        byte[] data = encodedBytes;
        int position = offset + 4;
        byte[] result = new byte[length];
        if (data == null) {
            value = position + -length + 6;
        }
        while (true) {
            result[index] = (byte) value;
            if (++index == length) {
                // Uses the same hibyte-0 String constructor as decodeTable, but does not intern
                // the result. Callers intern it themselves.
                return new String(result, 0);
            }
            position++;
            value = value + -data[position] + 6;
        }
    }
}
