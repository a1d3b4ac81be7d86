/*
 * Shows in-app messages in a WebView and relays what the page and a purchase flow report back to
 * one optional listener. Inline HTML is loaded directly; otherwise the message's summary is loaded
 * as a URL with JavaScript on, custom clients and, depending on a flag, a JavaScript bridge
 * object. Bridge calls do not touch the view. Each posts a numbered message to a Handler on the
 * main looper, and MessageDispatcher turns it into a listener callback, a purchase launch, a deep
 * link or a URL open. The handlers share two pieces of state: hostContext, fixed at construction,
 * and contentHtml, written by the bridge and read by the dispatcher.
 */
package com.evvania.ipm.gui;

import android.content.Context;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrarex.components.ipm.MessageContentType;
import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

import app.core.ActionMessage;
import app.core.DeepLinkRouter;
import app.core.HostActivity;
import app.core.InAppMessage;
import app.core.InfoValueResolver;
import app.core.LicenseListener2;
import app.core.PurchaseLauncher;
import app.core.ShieldTextHelper;
import app.core.SslCertHandler;
import app.core.UrlOpener;

public class NewsWebView extends WebView {

    /**
     * Delta table read by decodeString in this class. Each decoded string is built from a run of
     * consecutive entries, so changing one entry alters every string whose run covers it.
     */
    private static final byte[] encodedBytes = {55, 29, 116, 114, 8, 3, 4, 5, 35, -7, -78, 87, -18, -3, -66, 86, -13, -4, 18, -87, 87, -14, 11, -12, -72, 84, -11, 11, -8, -7, -69, 39, -3, -42, 44, -2, 0, -12, 13, -10, -28, 25, 13, -10, 8, -7, 13, 30, 11, 0, -10, -1, 2, 8, -75, 83, -16, 15, -9, 7, 4, -15, 19, -4, -69, 57, 12, -7, -1, -1, -14, -57, 11};
    /**
     * Offset mixed into some decodeString arguments. It is only read here.
     */
    private static int decodeBase = 48;
    /**
     * Set once by bindHost in every constructor. It is handed to PurchaseLauncher, DeepLinkRouter
     * and UrlOpener, and PageEventRelay.getStatusInfo returns it.
     */
    private HostActivity hostContext;
    /**
     * May be null. Every call made on it is guarded by a null check, but DeepLinkRouter receives
     * it as it is.
     */
    private OnWebViewEventsListener listener;
    private final MessageDispatcher messageCallback;
    /**
     * Bound to the main looper, so commands that WebView delivers to the bridge on a background
     * thread are replayed on the UI thread, where WebView and UI calls are allowed.
     */
    private final Handler messageHandler;
    /**
     * Fallback page HTML. It stays null until contentFailed reads it from an asset, and is then
     * kept, so later failures reuse it.
     */
    private String contentHtml;

    /**
     * All three constructors do the same work in the same order. The callback must exist before
     * the Handler that wraps it, and bindHost needs the context passed to super.
     */
    public NewsWebView(Context context) {
        super(context);
        this.messageCallback = new MessageDispatcher();
        this.messageHandler = new Handler(Looper.getMainLooper(), this.messageCallback);
        bindHost();
    }

    public NewsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.messageCallback = new MessageDispatcher();
        this.messageHandler = new Handler(Looper.getMainLooper(), this.messageCallback);
        bindHost();
    }

    public NewsWebView(Context context, AttributeSet via, int attr) {
        super(context, via, attr);
        this.messageCallback = new MessageDispatcher();
        this.messageHandler = new Handler(Looper.getMainLooper(), this.messageCallback);
        bindHost();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending message, so no queued bridge command runs against a
        // view that has left the window.
        this.messageHandler.removeCallbacksAndMessages(null);
    }

    public void setOnWebViewEventsListener(OnWebViewEventsListener handler) {
        this.listener = handler;
    }

    /**
     * An inline-HTML message is loaded and reported at once. Any other message takes the URL path
     * and may be reported as shown to the IPM manager.
     */
    public void showContent(InAppMessage subscription, boolean enableJsBridge) {
        if (subscription.contentType == MessageContentType.ContentString) {
            // The summary is the HTML itself, loaded with a null base URL and MIME type and
            // encoding strings from decodeString. This path leaves the JavaScript setting and the
            // clients untouched, and the listener is told immediately instead of waiting for a
            // page callback.
            loadDataWithBaseURL(null, subscription.summary, decodeString(encodedBytes[65], encodedBytes[57], decodeBase + 1), decodeString(65, encodedBytes[62], decodeBase + 2), null);
            if (this.listener != null) {
                this.listener.onContentLoaded();
            }
            return;
        }
        // The log line uses the title, or fixed text when the title is blank.
        Log.i(decodeString(decodeBase - 5, -encodedBytes[58], encodedBytes[36]), new StringBuilder().append(decodeString(encodedBytes[6], encodedBytes[36], encodedBytes[57])).append(ShieldTextHelper.isBlank(subscription.title) ? decodeString(encodedBytes[36], encodedBytes[62], encodedBytes[8] - 1) : subscription.title).toString());
        loadWithSettings(enableJsBridge, subscription.summary);
        // Reached only when isDismissed is true. The message id is then reported to the IPM
        // manager as shown.
        if (subscription.isDismissed) {
            KMSApplication.getInstance().getIpmManager().onMessageShown(subscription.messageId);
        }
    }

    /**
     * New clients are installed on every call, and loadUrl runs last so that JavaScript and the
     * clients are in place for this load. The bridge object is added only when the flag is false.
     */
    private void loadWithSettings(boolean isSubscription, String content) {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new IpmWebViewClient());
        setWebChromeClient(new IpmWebChromeClient());
        if (!isSubscription) {
            IpmCommandHandler command = new IpmCommandHandler();
            byte seed = encodedBytes[59];
            // The page reaches the IpmCommandHandler methods through a global object carrying this
            // decoded name.
            addJavascriptInterface(command, decodeString(27, seed, seed - 1));
        }
        loadUrl(content);
    }

    /** A licence notice: its content's URL is the subtitle (LicenseMessage); url holds the button's name. */
    public void showUrl(ActionMessage content, boolean enableJsBridge) {
        // Follows the same URL path as showContent, loading content.subtitle.
        loadWithSettings(enableJsBridge, content.subtitle);
    }

    /**
     * The cast throws ClassCastException if the view is created with any context that is not a
     * HostActivity, such as a wrapping context.
     */
    private void bindHost() {
        this.hostContext = (HostActivity) getContext();
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int start, int lengthKey, int valueKey) {
        int index = start + 4;
        int value = valueKey + 67;
        byte[] table = encodedBytes;
        int position = -1;
        int length = 24 - lengthKey;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            index++;
            value += last;
        }
        while (true) {
            position++;
            result[position] = (byte) value;
            // The loop returns after writing the last byte and before reading another delta, so a
            // string of n bytes reads n - 1 entries.
            if (position == last) {
                // With a high byte of 0, this String constructor maps each byte to the char of the
                // same value from 0 to 255, without using a charset.
                return new String(result, 0).intern();
            }
            byte delta = table[index];
            index++;
            value += delta;
        }
    }

    /**
     * Runs on the main thread and maps message codes to actions. The bridge methods in
     * IpmCommandHandler are the only senders shown.
     */
    final class MessageDispatcher implements Handler.Callback {
        private static final byte[] encodedBytes = {11, -32, -122, -8, -9, 25, 2, -63, 63, 18, -1, 5, 5, -8, -51, 17};
        private static int decodeBase = 108;

        private MessageDispatcher() {
        }

        // Decodes an obfuscated string from the byte table.
        private static String decodeString(int valueKey, int indexKey, int lengthKey) {
            // Builds a string of 9 - 4 * lengthKey bytes, starting from valueKey + 116 and reading
            // the table from indexKey * 8 + 4. Each step adds the entry minus 6. For example,
            // lengthKey 1 gives 5 bytes and lengthKey 2 gives 1 byte. Callers intern the result.
            int index = indexKey * 8 + 4;
            byte[] table = encodedBytes;
            int value = valueKey + 116;
            int length = 9 - lengthKey * 4;
            int position = 0;
            byte[] result = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = index + last - 6;
                index++;
            }
            while (true) {
                result[position] = (byte) value;
                // The post-increment compares the old position, so the byte at index last is
                // written before the method returns.
                if (position++ == last) {
                    return new String(result, 0);
                }
                value = value + table[index] - 6;
                index++;
            }
        }

        @Override
        public boolean handleMessage(Message message) {
            // The codes are 1 for purchase, 2 for content loaded, 3 for fallback page, 4 for
            // refresh, 5 for deep link and 6 for open URL. Unknown codes are also consumed by
            // returning true.
            switch (message.what) {
                case 1:
                    // Each purchase gets a new PageEventRelay, which turns the flow's callbacks
                    // into listener events.
                    PurchaseLauncher.launchPurchase(NewsWebView.this.hostContext, new PageEventRelay());
                    return true;
                case 2:
                    if (NewsWebView.this.listener != null) {
                        NewsWebView.this.listener.onContentLoaded();
                    }
                    return true;
                case 3:
                    // The fallback page is loaded only if contentFailed managed to read it, but
                    // the listener hears onContentLoaded in either case.
                    if (NewsWebView.this.contentHtml != null) {
                        WebView wv = NewsWebView.this;
                        String str = NewsWebView.this.contentHtml;
                        int seed = encodedBytes[10];
                        wv.loadDataWithBaseURL(null, str, decodeString(seed + 1, seed + 1, seed + 1).intern(), decodeString(-encodedBytes[10], -encodedBytes[10], -encodedBytes[10]).intern(), null);
                    }
                    if (NewsWebView.this.listener != null) {
                        NewsWebView.this.listener.onContentLoaded();
                    }
                    return true;
                case 4:
                    if (NewsWebView.this.listener != null) {
                        NewsWebView.this.listener.onRefresh();
                    }
                    return true;
                case 5:
                    // The payload is the destination string that openApplicationPage posted.
                    DeepLinkRouter.route((String) message.obj, NewsWebView.this.hostContext, NewsWebView.this.listener);
                    return true;
                case 6:
                    String url = (String) message.obj;
                    UrlOpener.open(NewsWebView.this.hostContext, url, NewsWebView.this);
                    return true;
                default:
                    return true;
            }
        }

        /**
         * obtainMessage stores the code in what and the payload in obj. sendToTarget then queues
         * the message on the main-looper Handler.
         */
        private void postMessage(int what, String payload) {
            if (NewsWebView.this.messageHandler != null) {
                NewsWebView.this.messageHandler.obtainMessage(what, payload).sendToTarget();
            }
        }
    }

    /**
     * Its methods are callable from page JavaScript. Most only post a dispatcher code.
     * getTemplateSubstitutionText answers synchronously, and contentFailed writes contentHtml on
     * the calling thread before it posts.
     */
    @NotObfuscated
    class IpmCommandHandler {
        private static final byte[] encodedBytes = {100, -79, -96, -57, -49, 9, 76, -79, 16, -16, 18, -11, 78, -85, 22, -10, -8, 17, 44, 27, -18, -10, 2, -2, -1, 85, -82, 0, 20, -18, 85, -12, 14, -67, -10, 80, -77, 0, -4, 13, 0, -4, 8, 58, -29, -10, 1, 11, 2, -1, -7, 76, -82, 17, -14, 10, -6, -3, -32, 12, -8, 79, -84, 4, 7, 51, 27, -6, 4, 15, -5, -12, 1, 4, -2, 69, -57, -11, 8, 2};
        private static int decodeBase = 123;
        /**
         * Each bridge instance has its own resolver, used for template lookups.
         */
        private InfoValueResolver actionHandler;

        private IpmCommandHandler() {
            this.actionHandler = new InfoValueResolver();
        }

        /**
         * Posts code 1 with no payload, and the dispatcher launches the purchase flow on the main
         * thread.
         */
        @JavascriptInterface
        public void openProductStore(String storeId) {
            NewsWebView.this.messageCallback.postMessage(1, null);
        }

        /**
         * Writes a fixed entry to KMSLog under the tag the other bridge methods use.
         */
        @JavascriptInterface
        public void reportStatistics(String str2) {
            String tag = decodeString(encodedBytes[55], encodedBytes[55] << 2, (encodedBytes[55] << 2) - 2);
            KMSLog.log(tag, decodeString(encodedBytes[27], encodedBytes[8], encodedBytes[8] | 7));
        }

        /**
         * The page gets the resolver's value as the return value. The input and the value are also
         * logged.
         */
        @JavascriptInterface
        public String getTemplateSubstitutionText(String tempStr) {
            String result = this.actionHandler.resolve(tempStr);
            String tag = decodeString(encodedBytes[55], encodedBytes[55] << 2, (encodedBytes[55] << 2) - 2);
            Log.i(tag, decodeString(encodedBytes[42], encodedBytes[27], encodedBytes[27] | 40) + tempStr + decodeString(decodeBase & 28, encodedBytes[27], encodedBytes[18]) + result);
            return result;
        }

        /**
         * The URL is logged here and opened later by UrlOpener on the main thread through code 6.
         */
        @JavascriptInterface
        public void openUrl(String url) {
            Log.i(decodeString(encodedBytes[55], encodedBytes[55] << 2, (encodedBytes[55] << 2) - 2), decodeString(encodedBytes[69], 54, decodeBase & 30) + url);
            NewsWebView.this.messageCallback.postMessage(6, url);
        }

        /**
         * Code 2 makes the dispatcher call onContentLoaded.
         */
        @JavascriptInterface
        public void contentLoaded() {
            NewsWebView.this.messageCallback.postMessage(2, null);
        }

        /**
         * The asset is read only on the first failure. The message is posted even if the read
         * leaves contentHtml null.
         */
        @JavascriptInterface
        public void contentFailed() {
            if (NewsWebView.this.contentHtml == null) {
                NewsWebView newsWebView = NewsWebView.this;
                byte b = encodedBytes[47];
                newsWebView.contentHtml = Utils.readAssetText(decodeString(b, b | 52, encodedBytes[27]));
            }
            NewsWebView.this.messageCallback.postMessage(3, null);
        }

        /**
         * Code 4 reaches the listener's onRefresh.
         */
        @JavascriptInterface
        public void refresh() {
            NewsWebView.this.messageCallback.postMessage(4, null);
        }

        /**
         * The destination travels as the message payload to DeepLinkRouter.
         */
        @JavascriptInterface
        public void openApplicationPage(String destination) {
            NewsWebView.this.messageCallback.postMessage(5, destination);
        }

        // Decodes an obfuscated string from the byte table.
        private static String decodeString(int lengthKey, int indexKey, int valueKey) {
            int index = indexKey + 4;
            byte[] table = encodedBytes;
            int position = 0;
            int value = 105 - valueKey;
            int length = 25 - lengthKey;
            byte[] result = new byte[length];
            if (table == null) {
                value = length - index++ + 1;
            }
            while (true) {
                result[position] = (byte) value;
                if (++position == length) {
                    return new String(result, 0).intern();
                }
                byte delta = table[index];
                index++;
                value = value - delta + 1;
            }
        }
    }

    /**
     * Forwards load progress and window-close requests to the listener, and logs page console
     * output.
     */
    @NotObfuscated
    class IpmWebChromeClient extends WebChromeClient {
        private static final byte[] encodedBytes = {31, -50, 94, -112, -3, 3, 2, 20, 75, -81, 20, 1, 16, -5, -2, -6, 7, 1, 10, 9, 13, 49, 32, -24, -5, 6, 16, 7, 4, -2, 81, -77, 22, -9, 15, -1, 2};
        private static int decodeBase = 158;

        private IpmWebChromeClient() {
        }

        // Decodes an obfuscated string from the byte table.
        private static String decodeString(int valueKey, int indexKey, int lengthKey) {
            int value = 99 - valueKey * 32;
            int position = 0;
            byte[] table = encodedBytes;
            int length = 15 - lengthKey * 3;
            int index = indexKey + 4;
            byte[] result = new byte[length];
            if (table == null) {
                value = index - length + 6;
                index++;
            }
            while (true) {
                result[position] = (byte) value;
                if (++position == length) {
                    return new String(result, 0);
                }
                value = value - table[index] + 6;
                index++;
            }
        }

        @Override // android.webkit.WebChromeClient
        public void onProgressChanged(WebView webView, int newProgress) {
            if (NewsWebView.this.listener != null) {
                NewsWebView.this.listener.onProgress(newProgress);
            }
        }

        @Override // android.webkit.WebChromeClient
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            Log.e(decodeString(encodedBytes[11], encodedBytes[11] | 18, encodedBytes[11] - 1).intern(), decodeString(encodedBytes[11] - 1, encodedBytes[11] - 1 | 11, encodedBytes[6]).intern() + message);
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override // android.webkit.WebChromeClient
        public void onCloseWindow(WebView window) {
            Log.i(decodeString(encodedBytes[11], encodedBytes[11] | 18, encodedBytes[11] - 1).intern(), decodeString(encodedBytes[11] - 1, encodedBytes[11] - 1, encodedBytes[11]).intern());
            if (NewsWebView.this.listener != null) {
                NewsWebView.this.listener.onCloseRequested();
            }
        }
    }

    /**
     * Receives the purchase flow's outcome. Both completion and dismissal ask the listener to
     * close, an error code is passed to onScrolled and a status code to onHeightChanged. The
     * remaining callbacks only log or do nothing.
     */
    final class PageEventRelay implements LicenseListener2 {
        private static final byte[] encodedBytes = {50, -23, -93, 121, 41, -4, -7, -1, -60, -30, 26, 7, -4, -14, -5, -2, 4, -79, 79, -20, 11, -13, 3, 0};
        private static int decodeBase = 5;

        private PageEventRelay() {
        }

        // Decodes an obfuscated string from the byte table.
        private static String decodeString(int lengthKey, int indexKey, int valueKey) {
            int position = 0;
            int index = indexKey + 4;
            int length = lengthKey * 8 + 7;
            int value = valueKey * 2 + 67;
            byte[] table = encodedBytes;
            byte[] result = new byte[length];
            if (table == null) {
                value = value + index + 4;
            }
            while (true) {
                result[position++] = (byte) value;
                index++;
                if (position == length) {
                    return new String(result, 0);
                }
                value = value + table[index] + 4;
            }
        }

        @Override
        public void onComplete() {
            if (NewsWebView.this.listener != null) {
                NewsWebView.this.listener.onCloseRequested();
            }
        }

        @Override
        public void onDismiss() {
            if (NewsWebView.this.listener != null) {
                NewsWebView.this.listener.onCloseRequested();
            }
        }

        @Override
        public void onError(int exceptionOrCode) {
            if (NewsWebView.this.listener != null) {
                // The purchase error code reaches the listener unchanged through onScrolled.
                NewsWebView.this.listener.onScrolled(exceptionOrCode);
            }
        }

        @Override
        public void showMessage(String message) {
        }

        @Override
        public HostActivity getStatusInfo() {
            // Gives the purchase flow the same HostActivity that launched it.
            return NewsWebView.this.hostContext;
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void refresh2() {
        }

        @Override
        public void setStatusCode(int message) {
            if (NewsWebView.this.listener != null) {
                NewsWebView.this.listener.onHeightChanged(message);
            }
        }

        @Override
        public void onLicenseResult(int action) {
            // Only logs the action value; the listener is not told.
            Log.e(decodeString(-encodedBytes[7], decodeBase, encodedBytes[23]).intern(), decodeString(encodedBytes[23], encodedBytes[7], -encodedBytes[7]).intern() + action);
        }
    }

    /**
     * Routes every navigation out of the WebView, logs load errors, and leaves SSL errors to
     * SslCertHandler.
     */
    @NotObfuscated
    class IpmWebViewClient extends WebViewClient {
        private static final byte[] encodedBytes = {35, -49, 46, -33, 24, -73, 77, 0, -80, 68, 12, -1, -4, 2, -82, -2, 29, 10, -1, -11, -2, 1, 7, -76, 82, -17, 14, -10, 6, 3};
        private static int decodeBase = 250;

        private IpmWebViewClient() {
        }

        @Override // android.webkit.WebViewClient
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning true stops the WebView from loading the URL itself, so every link,
            // including one to the same page, goes through UrlOpener.
            UrlOpener.open(NewsWebView.this.hostContext, url, NewsWebView.this);
            return true;
        }

        @Override // android.webkit.WebViewClient
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only the description is logged, and the listener is not told of the error.
            Log.e(decodeString(-encodedBytes[19], encodedBytes[21], encodedBytes[7]).intern(), decodeString(encodedBytes[11], encodedBytes[7], encodedBytes[21]).intern() + description);
        }

        @Override // android.webkit.WebViewClient
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // SslErrorHandler needs either proceed or cancel before this load can go on, and
            // SslCertHandler makes that choice.
            SslCertHandler.onSslError(handler, error);
        }

        // Decodes an obfuscated string from the byte table.
        private static String decodeString(int start, int valueKey, int lengthKey) {
            int index = start + 4;
            byte[] table = encodedBytes;
            int value = 79 - valueKey * 12;
            int position = 0;
            int length = 15 - lengthKey * 2;
            byte[] result = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = index + value + 1;
            }
            while (true) {
                index++;
                result[position] = (byte) value;
                if (position == last) {
                    return new String(result, 0);
                }
                position++;
                value = value + table[index] + 1;
            }
        }
    }

    /**
     * onScrolled receives the purchase flow's error code and onHeightChanged its status code.
     * onProgress carries page load progress from the chrome client.
     */
    public interface OnWebViewEventsListener {
        void onContentLoaded();

        void onCloseRequested();

        void onScrolled(int i);

        void onProgress(int i);

        void onRefresh();

        void onHeightChanged(int i);
    }
}
