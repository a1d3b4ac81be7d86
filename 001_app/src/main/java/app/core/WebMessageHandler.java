/*
 * Handles the bridge's reply to the config request in fetchJsonConfig. It pulls a JSON string out
 * of the message map, takes the first element of an array inside it, and resolves the future with
 * that object. On a missing value, malformed JSON or an empty array, it records error 0 on the
 * fetcher and resolves the future with null, so the waiting thread wakes at once instead of timing
 * out.
 */
package app.core;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WebMessageHandler implements EventCallback3 {

    private static int delay = 0xCD;

    final NativeAdFetcher.HandlerHolder holder;
    final NativeAdFetcher owner;
    final AdsListener resultFuture;
    final JsBridge webView;

    WebMessageHandler(NativeAdFetcher paramNativeAdFetcher, JsBridge paramJsBridge, NativeAdFetcher.HandlerHolder paramHandlerHolder, AdsListener paramAdsListener) {

        this.owner = paramNativeAdFetcher;
        this.webView = paramJsBridge;
        this.holder = paramHandlerHolder;
        this.resultFuture = paramAdsListener;
    }

    @Override
    public void onEvent(Message2 context, Map<String, String> paramMap) {
        byte handlerKeyOffset = encodedTable[21];
        byte handlerKeyLength = encodedTable[62];
        // Hands the bridge this handler, through the holder that fetchJsonConfig filled, under a
        // decoded key. This happens before the payload is parsed, so it is done on every reply.
        webView.setCallback(decodeLookupKey(handlerKeyOffset, handlerKeyLength, handlerKeyLength | 0x21), this.holder.handler);
        try {
            String adData = paramMap.get(decodeLookupKey(
                    -encodedTable[13], -encodedTable[19], encodedTable[21]));
            // An empty or missing value skips parsing and goes straight to the failure path.
            if (!TextUtils.isEmpty(adData)) {
                JSONObject rootAdObject = new JSONObject(adData);
                int arrayKeyOffset = -encodedTable[24];
                byte arrayKeyLength = encodedTable[21];
                JSONArray adsArray = rootAdObject.getJSONArray(decodeLookupKey(
                        arrayKeyOffset, arrayKeyLength, arrayKeyLength | 0x20));
                // getJSONObject(0) throws JSONException when the array is empty, which lands in
                // the catch block below.
                JSONObject targetAdObject = adsArray.getJSONObject(0);
                resultFuture.setResult(targetAdObject);
                return;
            }
        } catch (JSONException e) {
            AppLog.error(decodeLookupKey(encodedTable[48],
                    encodedTable[34], encodedTable[48]), e);
        }
        // Setting the code also sets cancelled, so the check two lines down sees true. Later
        // stages in fetchNativeAd then return null.
        owner.setErrorCode(0);
        boolean wasCancelled = owner.isCancelled();
        byte keyBase = encodedTable[46];
        int maskSeed = encodedTable[48];
        String errorMessage = decodeLookupKey(
                keyBase,
                maskSeed,
                maskSeed | 16
        );
        Preconditions.check(wasCancelled, errorMessage);
        // Resolving with null lets fetchJsonConfig return at once.
        resultFuture.setResult((JSONObject) null);
    }

    // Builds a string from the encoded table, one delta per character
    private static String decodeLookupKey(int contentOffset, int contentLength, int keyIndex) {

        // Produces contentLength * 2 + 3 bytes. The first byte is contentOffset * 2 + 47, and each
        // later one subtracts the next table byte, starting at index 86 - keyIndex * 2.
        int writeIndex = contentOffset * 2 + 47;
        int readIndex = 85 - keyIndex * 2;
        byte[] sourceArray = encodedTable;
        int currentPosition = 0;
        int resultSize = contentLength * 2 + 3;
        byte[] resultBuffer = new byte[resultSize];
        int maxCapacity = resultSize - 1;
        // encodedTable is a non-null constant, so this branch is not taken.
        if (sourceArray == null) {
            writeIndex = maxCapacity + (-writeIndex);
        }
        do {
            resultBuffer[currentPosition] = (byte) writeIndex;
            if (currentPosition == maxCapacity) {
                return new String(resultBuffer, 0).intern();
            }
            // The index is advanced before each read, so the first delta comes from one past the
            // start index.
            readIndex++;
            byte delta = sourceArray[readIndex];
            currentPosition++;
            writeIndex += -delta;
        }
        while (true);
    }

    private static final byte[] encodedTable = {
            16, 51, 82, -98, -63, 13, -19, 11, -13, 17, 36,
            -35, 20, -34, 13, 21, -34, 3, 12, -2, -14, 0, -3, -15, -25, 13, -1, -10, 7, 69, -84, 5, 79, -83, 14, -15,
            84, -84, 12, 3, 69, -65, -3, 68, -83, -1, 19, -19, 15, 69, -69, -13, 0, 3, -3, 81, -20, -11, 6, -9, -3, 5,
            8, 1, 68, -78, 13, -19, 11, -13, 17, 69, -42, -9, 4, 1, 46, -82, 13, -14, 3, 1, 1, -5, 14, 55, -2, 18, 0,
            -2, -14, 0
    };

}
