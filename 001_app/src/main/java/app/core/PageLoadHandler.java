/*
 * Loads page content carried by an event into the banner holder's ad view. onEvent first registers
 * a PageLoadTask built from the event map as the web client's pending callback. It then reads the
 * content and an optional base URL from the map and picks loadData or loadDataWithBaseURL. The map
 * keys, MIME type and encoding are built by decodeString from the byte table.
 */
package app.core;

import android.text.TextUtils;

import java.util.Map;

class PageLoadHandler implements EventCallback3 {

    private static final byte[] encodedStrings = {20,118,-42,-100,5,24,-8,-10,35,0,5,-8,-19,17,-9,25,2,-63,63,18,-1,5,13,-11,19,0,-5,30,-43,50,-1,5};
    private static int keyBase = 200;

    /**
     * The holder whose adView receives the content.
     */
    final BannerHolder adManager;

    PageLoadHandler(BannerHolder adManager) {
        this.adManager = adManager;
    }

    /**
     * Builds 11 - offset * 2 bytes. The first is length + 85, and each later byte is the previous
     * one plus the next table entry minus 6, reading from index 22 - xorKey * 2. It does not
     * intern, so callers intern the result themselves.
     */
    private static String decodeString(int length, int xorKey, int offset) {
        int count = 0;
        int size = 11 - offset * 2;
        int value = length +85
                ;
        byte[] table = PageLoadHandler.encodedStrings;
        byte[] decoded = new byte[size];
        int index = 22 - xorKey * 2;
        if (table == null) {
            int start = index;
            index = start + 1;
            value = start + value - 6;
        }
        while (true) {
            decoded[count] = (byte) value;
            if (count == size - 1) {
                return new String(decoded, 0);
            }
            count++;
            byte b = table[index];
            int next = index + 1;
            value = b + value - 6;
            index = next;
        }
    }

    @Override
    public void onEvent(Message2 context, Map<String, String> dict) {
        // The callback is installed before either load call starts.
        adManager.adView.getWebClient().setPendingCallback(new PageLoadTask(this, dict));
        byte b = encodedStrings[9];
        byte b2 = encodedStrings[9];
        String data = dict.get(decodeString(encodedStrings[15] + 1, b, b2).intern());
        String baseUrl = dict.get(decodeString(encodedStrings[22], -encodedStrings[14], encodedStrings[16]).intern());

        // A missing or empty base URL selects plain loadData. Otherwise the URL is passed along
        // with the same content, MIME type and encoding, plus null as the last argument.
        if (TextUtils.isEmpty(baseUrl)) {
            ConfigContext configContext = adManager.adView;
            int i = encodedStrings[27] + 1;
            String mimeType = decodeString(i, i & 4, -encodedStrings[20]).intern();
            byte b3 = encodedStrings[9];
            byte b4 = encodedStrings[9];
            configContext.loadData(data, mimeType, decodeString(b3, b4 | 6, (b4 | 6) - 3).intern());
        } else {
            String url = baseUrl;
            ConfigContext configContext = adManager.adView;
            int i2 = encodedStrings[27] + 1;
            String mimeType = decodeString(i2, i2 & 4, -encodedStrings[20]).intern();
            byte b5 = encodedStrings[9];
            byte b6 = encodedStrings[9];
            configContext.loadDataWithBaseURL(url, data, mimeType, decodeString(b5, b6 | 6, (b6 | 6) - 3).intern(),
                    null);
        }
    }

}
