/*
 * Loads the response through a WebViewLoader2 sized to the ad, or to the whole display for fluid
 * sizes. When the page result arrives, it turns that loader's state into the status that is
 * reported.
 */
package app.core;

import android.content.Context;
import android.util.DisplayMetrics;

@AdsInternal
public class SizedAdLoader extends BaseAdLoader {
    private static final byte[] encodedTable = {115, -94, 27, -73, -31, 59, -29, -19, -11, 1, 12, 1, 11, 79, -69, -1,
            14, -1, 10, 6, -15, 19, 5, 72, -74, 3, 83, -66, 1, 1, 4, 80, -83, 18, -7, 16, 76, -76, 19, -14, 4, 21, 5,
            2, -4, 79, -49, 7, 10, 34};
    private static int seed = 23;
    private WebViewLoader2 webLoader;

    SizedAdLoader(Context context, ClientConfig.Snapshot adRequest, ConfigContext webView,
            AdLoaderFactory.LoaderCallback listener) {
        super(context, adRequest, webView, listener);
    }

    // Decodes a string from the encoded table.
    private static String decodeName(int offsetKey, int valueKey, int lengthKey) {
        // Length is lengthKey times three plus 47; each later byte subtracts the next table byte
        // and adds four.
        int value = 65 - valueKey * 3;
        int index = 4 - offsetKey * 3;
        byte[] table = encodedTable;
        int pos = 0;
        int length = lengthKey * 3 + 47;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -index + 4;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            value = value + -table[index] + 4;
            index++;
        }
    }

    @Override
    protected void loadContent() {
        DisplayMetrics displayMetrics;
        int width;
        int height;
        AdSize2 adSize = webView.getAdSize();
        // A fluid size has no fixed pixels, so the display size is used; for example, on a 1080 by
        // 1920 display the loader renders at 1080 by 1920.
        if (adSize.fluid) {
            displayMetrics = context.getResources().getDisplayMetrics();
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
        } else {
            width = adSize.widthPixels;
            height = adSize.heightPixels;
        }
        webLoader = new WebViewLoader2(this, webView, width, height);
        webView.getWebClient().setPendingCallback(this);
        webLoader.load(config);
    }

    @Override
    protected int getStatus() {
        // Reached through onResult after loadContent has set webLoader. A finished loader gives 3,
        // no content seen gives 2, and otherwise -2 keeps the response unchanged.
        if (webLoader.isFinished()) {
            Log2.debug(decodeName(encodedTable[9] - 1, encodedTable[9] - 1, encodedTable[9] - 1).intern());
            return 3;
        }
        if (!webLoader.isReady()) {
            return 2;
        }
        return -2;
    }
}
