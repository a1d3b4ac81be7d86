/*
 * Handles page events for one agreement web view. When a page finishes, it shows the view and
 * posts a SelectPositionTask to the owning list so the section gets expanded. Every link tap is
 * sent to an external activity instead of loading inside the view.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AgreementWebViewClient extends WebViewClient {
    private static final byte[] ENCODED = {119, -62, -58, 3, 24, 5, 0, -10, -4, -71, 81, -8, -82, 76, -2, -14, 6,
            -81, 82, -6, -9, -79, 10, -13, 11, -6, -9, -8, -57, 56, 2, 3, -18, 6, 3, -73, 48, -1, 14, -14, 3, -4, -67,
            37, -16, -7, 15, -1, 3, -15, 5, 0, 5, -8, -56, -14, -3};
    private static int seed = 86;
    final AgreementListView.AgreementAdapter adapter;
    final AgreementListView.AgreementAdapter.AdapterItem item;
    final WebView webView;

    AgreementWebViewClient(AgreementListView.AgreementAdapter adapter, WebView webView, AgreementListView.AgreementAdapter.AdapterItem item) {
        this.adapter = adapter;
        this.webView = webView;
        this.item = item;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // 0 is View.VISIBLE. Posting runs the expansion later on the list's message queue rather
        // than inside this callback.
        this.webView.setVisibility(0);
        adapter.owner.post(new SelectPositionTask(this));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Links that neither contain one decoded marker nor start with a decoded prefix are
        // treated as relative and get the adapter's base url put in front.
        if (!TextUtils.isEmpty(url)) {
            byte start = ENCODED[6];
            int offset = start | 0x33;
            if (!url.contains(decode(start, offset, offset - 1))) {
                int prefixLength = -ENCODED[8];
                byte prefixOffset = ENCODED[6];
                if (!url.startsWith(decode(prefixLength, prefixOffset, prefixOffset | 0x2c))) {
                    url = adapter.url + url;
                }
            }
        }
        try {
            int offset;
            // The activity is started with an Intent whose action comes from decode; if it cannot
            // be started, the exception is logged rather than thrown.
            Intent intent = new Intent(decode(ENCODED[4] - 1, offset = ENCODED[24] + 1, offset + 5), Uri.parse(url));
            webView.getContext().startActivity(intent);
        } catch (Exception exception) {
            byte start = ENCODED[6];
            int offset = start | 0x22;
            Log.e(decode(start, offset, offset | 8), decode(-ENCODED[44], 39, ENCODED[37]), exception);
        }
        // Returning true keeps the web view from navigating by itself, even when the activity
        // could not be started.
        return true;
    }

    // Decodes a string stored in ENCODED.
    private static String decode(int length, int base, int offset) {
        // Builds length + 3 characters. The first is 109 - base, and each later one is the
        // previous value plus data[position] plus three, reading from offset + 5 onward.
        byte[] data = ENCODED;
        int value = 109 - base;
        int position = offset + 4;
        int size = length + 3;
        int index = 0;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = position + value + 3;
        }
        while (true) {
            result[index] = (byte) value;
            position++;
            if (index++ == last) {
                return new String(result, 0).intern();
            }
            value = value + data[position] + 3;
        }
    }
}
