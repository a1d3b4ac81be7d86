/*
 * Loads the response payload straight into the web view and relies on the base class for the
 * result, which arrives through onResult or the timeout.
 */
package app.core;

import android.content.Context;

@AdsInternal
public class DefaultAdLoader extends BaseAdLoader implements PageWebClient.ResultCallback {
    private static final byte[] table = {35, -7, 78, 5, 1, -12, -23, 13, 37, -12, 5, 7, 7, -5, -69, 42, 14, -5, 1, -42, 75, 7, -76, 57, 16, -1, -10, 21, -2, 20, -71, -13, 21, -2, -67, 59, 14, -5, 1};
    private static int offset = 168;

    DefaultAdLoader(Context context, ClientConfig.Snapshot adRequest, ConfigContext webView,
            AdLoaderFactory.LoaderCallback listener) {
        super(context, adRequest, webView, listener);
    }

    protected void onBeforeLoad() {
        // do nothing
    }

    @Override
    protected void loadContent() {
        // Only a response whose errorCode is -2 is loaded; otherwise nothing is loaded, and the
        // pending timeout later cancels with -1.
        if (config.errorCode != -2) {
            return;
        }
        // The callback is registered before loading, so a page that finishes at once still reaches
        // onResult.
        webView.getWebClient().setPendingCallback(this);
        // Empty hook that subclasses can override to prepare the view just before the load.
        onBeforeLoad();
        Log2.verbose(decodeName(table[4] - 1, -table[6], table[4] - 1).intern());
        webView.loadDataWithBaseURL(ComponentHolder.getMeridianTable().stripQuery(config.token), config.payload,
                decodeName(table[24] - 1, table[4] - 1, (table[4] - 1) | 40).intern(),
                decodeName((table[29] - 1), (table[29] - 1) | 8, ((table[29] - 1) | 8) & 45).intern(), null
        );
    }

    // Decodes a string from the encoded table.
    private static String decodeName(int lengthKey, int offsetKey, int valueKey) {
        byte[] bytes = table;
        // Length is 24 minus lengthKey; each later byte adds the next table byte minus two to the
        // previous one.
        int length = 24 - lengthKey;
        int pos = 0;
        int index = 31 - offsetKey;
        int value = valueKey + 76;
        byte[] out = new byte[length];
        if (bytes == null) {
            int current = index;
            index++;
            value = current + value - 2;
        }
        while (true) {
            int current = pos;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            byte b = bytes[index];
            index++;
            value = value + b - 2;
        }
    }
}
