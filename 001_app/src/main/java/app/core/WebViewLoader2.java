/*
 * Loads HTML into a web view, polls until the view visibly draws something, then reports through
 * the ResultCallback. schedule posts this Runnable on the main looper. Each run either reports at
 * once, when the view is null or finish was called, or starts a ContentCheckTask that renders the
 * view into a bitmap and samples its pixels. The check either reports, with ready set to whether
 * content was seen, or reposts this Runnable after delayMillis until retriesLeft runs out.
 * finished is accessed only through synchronized methods.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

@AdsInternal
public class WebViewLoader2 implements Runnable {
    private static final byte[] encodedTable = {70, -24, -107, -97, -5, 8, 19, -17, 9, -25, -2, 63, -63, -18, 1, -5};
    private static int seed = 251;
    protected final ConfigContext webView;
    protected boolean finished;
    protected boolean ready;
    private final long delayMillis;
    private PageWebClient.ResultCallback listener;
    private final Handler handler;
    /**
     * Counts down once per completed check; with the defaults there are at most 50 checks, about
     * 200 ms apart, before a result is forced.
     */
    private long retriesLeft;
    private final int height;
    private final int width;

    public WebViewLoader2(PageWebClient.ResultCallback resultCallback, ConfigContext webView, int width, int height) {
        this(resultCallback, webView, width, height, 200L, 50L);
    }

    public WebViewLoader2(PageWebClient.ResultCallback resultCallback, ConfigContext webView, int width, int height,
            long delay, long retries) {
        this.delayMillis = delay;
        this.retriesLeft = retries;
        // Bound to the main looper so that reposted runs and task launches happen on the UI
        // thread, where the web view must be used.
        this.handler = new Handler(Looper.getMainLooper());
        this.webView = webView;
        this.listener = resultCallback;
        this.finished = false;
        this.ready = false;
        this.height = height;
        this.width = width;
    }

    // Decodes a string from the encoded table.
    private static String decodeName(int lengthKey, int valueKey, int offsetKey) {
        byte[] table = encodedTable;
        int pos = 0;
        // Length is nine minus four times lengthKey; each later byte subtracts the next table byte
        // and six.
        int value = valueKey * 31 + 85;
        int length = 9 - lengthKey * 4;
        int index = 7 - offsetKey * 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -index - 6;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            index++;
            value = value + -table[index] - 6;
        }
    }

    @Override
    public void run() {
        // A null view or an earlier finish skips the pixel check and reports success at once,
        // leaving ready unchanged.
        if (webView == null || isFinished()) {
            this.listener.onResult(this.webView, true);
        } else {
            new ContentCheckTask(webView.getWebView()).execute();
        }
    }

    public boolean isReady() {
        return this.ready;
    }

    public synchronized void finish() {
        this.finished = true;
    }

    public void schedule() {
        this.handler.postDelayed(this, this.delayMillis);
    }

    public void load(AdResponse adResponse) {
        loadHtml(adResponse, new PageLoadClient(this, this.webView, adResponse.title));
    }

    public void loadHtml(AdResponse adResponse, PageLoadClient pageLoadClient) {
        // The client is installed before loading so it sees the page events of this load.
        this.webView.setWebViewClient(pageLoadClient);
        ConfigContext view = this.webView;
        String str = null;
        // An empty token loads with a null base URL; otherwise the token is passed through
        // stripQuery first.
        if (!TextUtils.isEmpty(adResponse.token)) {
            str = ComponentHolder.getMeridianTable().stripQuery(adResponse.token);
        }
        view.loadDataWithBaseURL(str, adResponse.payload,
                decodeName(encodedTable[14] - 1, encodedTable[14], encodedTable[14] - 1).intern(),
                decodeName(encodedTable[14], encodedTable[14] - 1, encodedTable[14]).intern(), null);
    }

    public synchronized boolean isFinished() {
        return this.finished;
    }

    public final class ContentCheckTask extends AsyncTask<Void, Void, Boolean> {
        private static final byte[] encodedTable = {24, -14, 15, 36, 35, -68, 78, 1, 5, -84, 68, 1, 15, -15, -2, 17,
                -15, -1, -56, -12, 83, -16, 5, -3, -1, 17, -9, -3, 5, -7, -71, 65, 13, 1, 5, -12, -3, 13, -82, 82, 3,
                -7, -64};
        private static int seed = 167;
        private Bitmap bitmap;
        private final WebView webView;

        public ContentCheckTask(WebView webView) {
            this.webView = webView;
        }

        // Decodes a string from the encoded table.
        private static String decodeName(int lengthKey, int offsetKey, int valueKey) {
            int length = 40 - lengthKey * 2;
            byte[] table = encodedTable;
            int pos = -1;
            int value = 65 - valueKey * 3;
            int index = offsetKey * 4 + 4;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = index + value;
                index++;
            }
            while (true) {
                pos++;
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                value += table[index];
                index++;
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return hasContent(params);
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            handleResult(bool);
        }

        @Override
        protected synchronized void onPreExecute() {
            // Runs on the UI thread before the background step: makes the view visible, lays it
            // out at the loader's width and height with unspecified measure specs, and draws it
            // into a fresh ARGB_8888 bitmap.
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.webView.setVisibility(0);
            this.webView.measure(View.MeasureSpec.makeMeasureSpec(width, 0),
                                 View.MeasureSpec.makeMeasureSpec(height, 0));
            this.webView.layout(0, 0, width, height);
            Canvas canvas = new Canvas(this.bitmap);
            this.webView.draw(canvas);
            this.webView.invalidate();
        }

        /**
         * Runs on a background thread; it synchronizes with onPreExecute on this task so the
         * bitmap written there is seen here.
         */
        protected synchronized Boolean hasContent(Void... params) {
            int width = this.bitmap.getWidth();
            int height = this.bitmap.getHeight();
            if (width == 0 || height == 0) {
                return false;
            }
            int count = 0;
            // Samples one pixel in every ten along each axis and counts those that are not zero,
            // that is, not transparent black.
            for (int x = 0; x < width; x += 10) {
                for (int y = 0; y < height; y += 10) {
                    if (this.bitmap.getPixel(x, y) != 0) {
                        count += 1;
                    }
                }
            }
            // count is divided by one hundredth of the area, which is about the number of samples,
            // so more than 10% of samples must be drawn; for example, 320 by 50 gives 160 samples
            // and needs 17 or more.
            return Double.valueOf(((double) count) / (((double) (width * height)) / 100.0d)) > 0.1d;
        }

        protected void handleResult(Boolean bool) {
            // Runs on the UI thread; every completed check uses up one retry, whatever its result.
            WebViewLoader2.this.retriesLeft--;
            // Content found, finish called, or no retries left each end polling; ready records
            // only whether content was found, so a blank page that exhausts its retries makes
            // SizedAdLoader report 2.
            if (bool || WebViewLoader2.this.isFinished() || WebViewLoader2.this.retriesLeft <= 0) {
                WebViewLoader2.this.ready = bool;
                WebViewLoader2.this.listener.onResult(WebViewLoader2.this.webView, true);
                return;
            }
            if (WebViewLoader2.this.retriesLeft > 0) {
                if (Log2.isLevelEnabled(2)) {
                    Log2.debug(decodeName(encodedTable[7] - 1, encodedTable[7] - 1, encodedTable[7] - 1).intern());
                }
                // Otherwise the whole check runs again after delayMillis by reposting the outer
                // Runnable.
                WebViewLoader2.this.handler.postDelayed(WebViewLoader2.this, WebViewLoader2.this.delayMillis);
            }
        }
    }
}
