/*
 * Turns a recorded store purchase into an activation value. It builds a request body from the
 * order id and receipt, sends it through a ConnectionStatusReporter to a URL kept in the app data
 * store for each store, and reads a field out of the JSON reply. The reply is expected to be a
 * JSON array whose first element holds one keyed object. handlePurchase first checks one field of
 * that object against two rejected values and only then returns a second field. A JSON error while
 * building the body, a non-200 status, a blank body or a rejected value all yield null.
 */
package app.core;

import android.content.Context;

import com.evvania.kmsshared.KMSLog;
import com.evvania.licensing.iapurchase.AppStore;

import java.net.HttpURLConnection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationUrlResolver implements PurchaseHandler {
    /**
     * One reporter serves the resolver's lifetime; handlePurchase reads its result code and
     * preview only after calling send.
     */
    private final ConnectionStatusReporter reporter;

    public ActivationUrlResolver(Context context) {
        reporter = Sessions.buildLicenseInfo();
    }

    @Override
    public String handlePurchase(AppStore store, String orderId, String receipt) {
        // A null store falls back to GooglePlay, so both the body switch and the URL-key lookup
        // have a store to work with.
        if (store == null) {
            store = AppStore.GooglePlay;
        }

        String body;

        // A JSONException here is logged and ends the call with null before any request is sent.
        try {
            body = buildUrl(store, orderId, receipt);
        } catch (JSONException e) {
            KMSLog.error(decodeString(-encodedData[25], 132, encodedData[140]), decodeString(encodedData[115], 77, 34), e);
            return null;
        }

        // Each AppStore supplies its own data-store key, so the target URL is chosen per store.
        String url = AppRoot.getDataStore().getString(store.getActivationCodeUrlKey());
        reporter.send(url, body);

        // Only an HTTP 200 response with a non-blank body is parsed; every other outcome falls
        // through to null.
        if (reporter.getResultCode() == HttpURLConnection.HTTP_OK) {
            String string = reporter.getResultPreview();
            if (!StringUtils2.isBlank(string)) {
                String error = parseFirstEntry(string);
                // The field read by parseFirstEntry is compared, ignoring case, with two decoded
                // values; a match on either means no activation value is returned.
                if (!error.equalsIgnoreCase(decodeString(-encodedData[25], encodedData[156], encodedData[61]))
                        && !error.equalsIgnoreCase(decodeString(seedValue >>> 1, encodedData[54], encodedData[154]))) {
                    return parseResponseField(string);
                }
            }
        }

        return null;
    }

    /**
     * Assembles the request body rather than a URL. For GooglePlay it is a literal, the order id,
     * a literal, the receipt and a literal. Amazon and SamsungApps put the trial-used flag before
     * the order id and leave out the receipt. Any other store gets an empty string.
     */
    private String buildUrl(AppStore store, String id, String field) throws JSONException {
        StringBuilder builder = new StringBuilder();
        switch (store) {
            case GooglePlay:
                builder.append(decodeString(57, 157, encodedData[26])).append(id).append(decodeString(encodedData[153] - 1, (encodedData[153] - 1) | 0x74, encodedData[20])).append(field).append(decodeString(encodedData[54], encodedData[154], encodedData[28]));
                break;
            case Amazon:
            case SamsungApps:
                builder.append(decodeString(57, encodedData[6] - 1, encodedData[26])).append(OptionRegistry.getRecordOptions().isTrialUsed()).append(decodeString(encodedData[54], encodedData[54] | 0x64, seedValue >>> 2)).append(id).append(decodeString(seedValue + 2, encodedData[28], encodedData[54]));
                break;
            default:
                break;
        }
        return builder.toString();
    }

    static String parseFirstEntry(String response) {
        return extractJsonField(response, decodeString(49, 42, encodedData[7]));
    }

    static String parseResponseField(String response) {
        return extractJsonField(response, decodeString(encodedData[4], 133, encodedData[54]));
    }

    // Reads a field from the object under the first key of the first array element.
    private static String extractJsonField(String response, String fieldName) {
        // For [{"k":{"f":"v"}}] with fieldName "f", this returns "v". An empty array, a non-object
        // element, or a missing key or field throws JSONException, which is caught so the method
        // returns null.
        try {
            JSONArray arr = new JSONArray(response);
            JSONObject obj = arr.getJSONObject(0);
            if (obj != null) {
                Iterator<String> iter = obj.keys();
                if (iter != null) {
                    obj = obj.getJSONObject(iter.next());
                    if (obj != null) {
                        return obj.getString(fieldName);
                    }
                }
            }
        } catch (JSONException e) {
            // response does not have the expected shape
        }
        return null;
    }

    private static final byte[] encodedData = { 113, -123, -53, -24, 31, -90, 38, 4, -14, 14, -1, 14, -16, 4, -4,
            -16, 4, -8, 17, -15, 25, -28, -4, 18, -20, -32, 23, -27, 1, 38, 2, -1, -4, 4, -8, -13, 1, 38, 4, -14, 14,
            -1, 14, -28, -4, 18, -20, 29, -13, -11, -3, 6, -14, 18, 0, -4, -14, -36, 23, -27, 1, 9, -11, 38, 4, -14, 14,
            -1, 14, -16, 4, -4, -16, 4, -8, 17, -15, 25, -28, -4, 18, -20, -32, 23, 12, -1, -4, 2, -83, 86, -16, 0, 2,
            -8, -70, 69, 2, 2, -1, -4, 4, -8, -72, 72, 4, -79, 79, 4, -4, -16, 4, -8, 17, -15, -70, 67, -4, 18, -20, 0,
            -20, 18, 0, -3, 31, -90, 36, -5, 9, 17, -14, -14, 1, 1, 9, 0, -3, -18, 18, -12, 5, -2, 16, -23, -6, -35, 23,
            -25, -2, 2, 26, -14, -14, 11, 3, -17, 13, 0, 90, -33, -33, 0, 15, -31, 1 };
    /**
     * A mutable static that only feeds arguments to decodeString; changing it changes the strings
     * that handlePurchase and buildUrl produce.
     */
    private static int seedValue = 89;

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int len, int scale, int offset) {
        // Produces offset + 2 bytes. The first byte is len + 34, and each later byte adds
        // encodedData[idx] + 1, with idx starting at 161 - scale. For example, offset 0 gives a
        // two-character string. The String(byte[], int) constructor maps each byte to a char from
        // 0 to 255, using a high byte of 0.
        int idx = 161 - scale;
        int total = offset + 2;
        byte[] buffer = new byte[total];
        int last = total - 1;
        byte[] src = encodedData;
        int value = len + 34;
        int i = 0;
        if (src == null) {
            value = idx + last + 1;
            idx++;
        }
        for (;;) {
            buffer[i] = (byte) value;
            if (i++ == last) {
                break;
            }
            value += src[idx] + 1;
            idx++;
        }
        return new String(buffer, 0).intern();
    }
}
