/*
 * Runnable that, when the WebView has JavaScript enabled, evaluates a script built at run time and
 * passes the result to a ValueCallbackAdapter created in the constructor. A Throwable from
 * evaluation is reported to that same callback as an empty string. With JavaScript disabled
 * nothing runs and the callback is not called.
 */
package app.core;

import android.webkit.ValueCallback;
import android.webkit.WebView;

class JavascriptEvaluator implements Runnable {
    private static final byte[] encodedTable = {119, 45, 21, -89, -62, -15, 7, 11, -17, 11, -6,
            1, 70, -1, 9, -91, 91, -82, 13, -15, -1, 3, 4, 78, 0, -91, 7, 15, -19, 4, 58, -42, -11, 12, -18, 8, 8, -9,
            -6, 70, -52, -13, 11, -21, 75, -59, -5, 0, 9, -13, 30, -17, -19, 4, -9, 0, 84, 1, -1, -18};
    private static int unusedFlag = 82;
    final ForegroundChecker owner;
    final MessageLog bridge;
    final WebView webView;
    ValueCallback<String> callback;

    JavascriptEvaluator(ForegroundChecker owner, MessageLog bridge, WebView webView) {
        this.owner = owner;
        this.bridge = bridge;
        this.webView = webView;
        this.callback = new ValueCallbackAdapter(this);
    }

    /**
     * Builds a string of 57 - first * 3 bytes starting from 40 - third * 3, subtracting each next
     * table entry, with reads starting at index 4 - second * 4.
     */
    private static String decodeResString(int first, int second, int third) {
        byte[] table = encodedTable;
        int pos = -1;
        int length = 57 - first * 3;
        int index = 4 - second * 4;
        int value = 40 - third * 3;
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (table == null) {
            index++;
            value = last + -value;
        }
        while (true) {
            pos++;
            buffer[pos] = (byte) value;
            if (pos == last) {
                return new String(buffer, 0);
            }
            byte b = table[index];
            index++;
            value += -b;
        }
    }

    @Override
    public void run() {
        // WebView must be used on the thread that created it, so run has to execute on that
        // thread.
        if (this.webView.getSettings().getJavaScriptEnabled()) {
            try {
                WebView webView = this.webView;
                byte b = encodedTable[24];
                webView.evaluateJavascript(decodeResString(b, b, b).intern(), this.callback);
            } catch (Throwable th) {
                this.callback.onReceiveValue("");
            }
        }
    }
}
