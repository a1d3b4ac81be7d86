/*
 * Shared loading flow for page-based ad loaders: startLoading arms a main-thread timeout, then the
 * subclass's loadContent starts the page. At most one outcome reaches the listener, guarded by the
 * loading flag: a page result through onResult, or -1 from cancel, which the timeout also calls.
 * Each outcome rebuilds the response with its status and hands the listener a ClientConfig built
 * from the request and that response.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

@AdsInternal
public abstract class BaseAdLoader implements AdLoader, PageWebClient.ResultCallback {
    private static final byte[] encodedTable = {50, -74, 38, -59, -15, 2, -21, 12, 3, -19, 86, -83,
            12, -10, 9, -2, -14, 81, -85, 18, -19, 7, 74, -79, 8, -1, 0, -16, 82, -85, 4, 78, -67, -4, 68, -68, 1, -12,
            -1, 6, 0, 67, -80, 0, 77, -54, 11, 40, -85, 11, -11, 12, 3, -4, 53, -15, 2, 11, -20, 3, -19, 86, -71, -4,
            -6, 4, -11, 10, 2, 0, 67, -77, -4, 13, -4, -6, -6, 6, 56};
    private static int seed = 37;
    protected final Object lock;
    protected final Context context;
    protected final ClientConfig.Snapshot request;
    protected final ConfigContext webView;
    protected final AdLoaderFactory.LoaderCallback listener;
    protected AdResponse config;
    /**
     * Starts true; getAndSet(false) lets only the first of onResult or cancel report, and
     * TimeoutTask reads it so it does nothing once either has run.
     */
    AtomicBoolean loading;
    private Runnable timeoutRunnable;

    protected BaseAdLoader(Context context, ClientConfig.Snapshot adRequest, ConfigContext webView,
            AdLoaderFactory.LoaderCallback listener) {
        lock = new Object();
        loading = new AtomicBoolean(true);
        this.context = context;
        this.request = adRequest;
        this.config = adRequest.page;
        this.webView = webView;
        this.listener = listener;
    }

    private ClientConfig buildRequest(int level) {
        // Combines request cursor and snapshot fields with the current response; level is the
        // status code being reported.
        return new ClientConfig(request.cursor.request, webView, config.tagsA,
                                level, config.tagsB, config.tagsC, config.kind, config.expiresAt,
                                request.cursor.userAgent, config.flagA, null, null, null, null, null,
                                config.updatedAt, request.origin, config.createdAt, request.createdAt,
                                config.size, config.description, request.payload, null);
    }

    // Decodes a string from the encoded table.
    private static String decodeName(int lengthKey, int valueKey, int offsetKey) {
        // The keys map linearly to length, start index and first byte; each later byte subtracts
        // the next table byte and one from the previous value.
        int index = offsetKey * 51 + 4;
        int pos = 0;
        int value = valueKey * 2 + 87;
        byte[] table = encodedTable;
        int length = lengthKey * 27 + 25;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -index++ - 1;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            byte b = table[index];
            index++;
            value = value + -b - 1;
        }
    }

    @Override
    public Object start() {
        return startLoading();
    }

    @Override
    public void cancel() {
        // Returns quietly when a result was already reported, so a late cancel or timeout never
        // notifies twice.
        if (!loading.getAndSet(false)) {
            return;
        }
        webView.stopLoading();
        ComponentHolder.getAbnormalPulseTable().pauseWebView(webView.getWebView());
        notifyListener(-1);
        AppHelper.mainHandler.removeCallbacks(timeoutRunnable);
    }

    protected abstract void loadContent();

    public final Void startLoading() {
        Preconditions.checkNotNull(decodeName(encodedTable[36], encodedTable[26], encodedTable[26]).intern());
        timeoutRunnable = new TimeoutTask(this);
        // The timeout is posted before loadContent, so a load that never calls back is still ended
        // by cancel after the section31 delay.
        AppHelper.mainHandler.postDelayed(timeoutRunnable, FeatureFlags.section31.getValue().longValue());
        loadContent();
        return null;
    }

    protected void notifyListener(int level) {
        // -2 leaves the current response unchanged; any other level replaces it with a response
        // carrying that level and the same expiry.
        if (level != -2) {
            config = new AdResponse(level, config.expiresAt);
        }
        listener.onLoaded(buildRequest(level));
    }

    @Override
    public void onResult(ConfigContext view, boolean passed) {
        Log2.debug(decodeName(encodedTable[26], encodedTable[26], encodedTable[36]).intern());
        if (!loading.getAndSet(false)) {
            return;
        }
        // A passing page reports the subclass status from getStatus, which is -2 here, and a
        // failing page reports -1.
        notifyListener(passed ? getStatus() : -1);
        AppHelper.mainHandler.removeCallbacks(timeoutRunnable);
    }

    protected int getStatus() {
        return -2;
    }
}
