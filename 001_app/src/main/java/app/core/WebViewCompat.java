/*
 * Wraps WebView, view, window and download calls whose API differs by Android version. create
 * returns the deepest subclass whose minimum SDK level the given number reaches, and each level
 * overrides only what changed, inheriting the rest up the chain. The base class returns defaults,
 * null, empty strings or false, and the boolean methods return true only where a setting was
 * applied, so callers can fall back. No class here keeps instance state.
 */
package app.core;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

@ReportScope
public class WebViewCompat {
    private WebViewCompat() {
    }

    /**
     * Checks run from the highest level down, so the first match is the most capable class; sdkInt
     * 15 fails 19 to 16, passes 14 and gets WebViewCompatV14 with the V11 and V9 behaviour beneath
     * it. Anything below 9 gets the base class.
     */
    public static WebViewCompat create(int sdkInt) {
        if (sdkInt >= 19) {
            return new WebViewCompatV19();
        }
        if (sdkInt >= 18) {
            return new WebViewCompatV18();
        }
        if (sdkInt >= 17) {
            return new WebViewCompatV17();
        }
        if (sdkInt >= 16) {
            return new WebViewCompatV16();
        }
        if (sdkInt >= 14) {
            return new WebViewCompatV14();
        }
        if (sdkInt >= 11) {
            return new WebViewCompatV11();
        }
        if (sdkInt >= 9) {
            return new WebViewCompatV9();
        }
        return new WebViewCompat();
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        // -2 is WRAP_CONTENT for both sides; WebViewCompatV19 switches to MATCH_PARENT.
        return new ViewGroup.LayoutParams(-2, -2);
    }

    public int getLayerMode() {
        return 1;
    }

    public boolean resetLayerType(View view) {
        return false;
    }

    public boolean resumeWebView(WebView webView) {
        // A null view is reported with false and nothing is resumed; pauseWebView follows the same
        // rule.
        if (webView == null) {
            return false;
        }
        webView.onResume();
        return true;
    }

    public int getCacheMode() {
        return 0;
    }

    /**
     * Below level 17 the blur flag and radius are ignored and the bitmap is wrapped unchanged.
     */
    public Drawable createBlurredDrawable(Context context, Bitmap bitmap, boolean blur, float radius) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Returns null below level 11; levels 11 to 13 get ChromeClientBase and 14 up
     * FullscreenChromeClient.
     */
    public WebChromeClient createWebChromeClient(ConfigContext configContext) {
        return null;
    }

    /**
     * WebSettings.getDefaultUserAgent exists from API 17, so lower levels get an empty string;
     * getSslErrorUrl likewise returns empty below 14, where SslError.getUrl arrives.
     */
    public String getUserAgent(Context context) {
        return "";
    }

    public String getSslErrorUrl(SslError sslError) {
        return "";
    }

    /**
     * Hand-rolled substitute for Uri.getQueryParameterNames, which WebViewCompatV11 uses. It
     * splits on '&' (38) and ends each name at the first '=' (61) inside the pair, decoding names
     * and keeping first-seen order without duplicates. For a=1&b&a=2 it reads a, then b with no
     * '=', then a again, giving {a, b}. A trailing '&' adds nothing, and an empty query yields one
     * empty name.
     */
    public Set<String> parseQueryNames(Uri uri) {
        if (uri.isOpaque()) {
            return Collections.emptySet();
        }
        String encodedQuery = uri.getEncodedQuery();
        if (encodedQuery == null) {
            return Collections.emptySet();
        }
        LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>();
        int i = 0;
        do {
            int paramEnd = encodedQuery.indexOf(38, i);
            if (paramEnd == -1) {
                paramEnd = encodedQuery.length();
            }
            int nameEnd = encodedQuery.indexOf(61, i);
            // An '=' found beyond the current pair belongs to a later pair, so the name runs to
            // the pair's end.
            if (nameEnd > paramEnd || nameEnd == -1) {
                nameEnd = paramEnd;
            }
            linkedHashSet.add(Uri.decode(encodedQuery.substring(i, nameEnd)));
            i = paramEnd + 1;
        } while (i < encodedQuery.length());
        return Collections.unmodifiableSet(linkedHashSet);
    }

    public PageWebClient createWebViewClient(ConfigContext configContext, boolean flag) {
        return new PageWebClient(configContext, flag);
    }

    public void removeLayoutListenerFromActivity(Activity activity, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        Window window = activity.getWindow();
        // Each link of window, decor view and observer may be missing, and removal is skipped if
        // any is.
        if (window == null || window.getDecorView() == null || window.getDecorView().getViewTreeObserver() == null) {
            return;
        }
        removeGlobalLayoutListener(window.getDecorView().getViewTreeObserver(), onGlobalLayoutListener);
    }

    public void setViewBackground(View view, Drawable drawable) {
        // setBackgroundDrawable is used below 16; WebViewCompatV16 calls setBackground.
        view.setBackgroundDrawable(drawable);
    }

    public void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        // removeGlobalOnLayoutListener is the pre-16 name; WebViewCompatV16 switches to
        // removeOnGlobalLayoutListener.
        viewTreeObserver.removeGlobalOnLayoutListener(onGlobalLayoutListener);
    }

    public boolean configureDownload(DownloadManager.Request request) {
        return false;
    }

    public boolean configureSettings(Context context, WebSettings webSettings) {
        return false;
    }

    public boolean isViewAttached(View view) {
        // 8 is View.GONE: the view counts as attached when it has a window token or its window is
        // not gone.
        return view.getWindowToken() != null || view.getWindowVisibility() != 8;
    }

    public boolean configureWindow(Window window) {
        return false;
    }

    public boolean pauseWebView(WebView webView) {
        if (webView == null) {
            return false;
        }
        webView.onPause();
        return true;
    }

    public int getDisplayMode() {
        return 5;
    }

    public boolean useSoftwareLayer(View view) {
        return false;
    }

    public static class WebViewCompatV9 extends WebViewCompat {
        @Override
        public int getCacheMode() {
            return 6;
        }

        @Override
        public int getLayerMode() {
            return 7;
        }

        public WebViewCompatV9() {
            super();
        }

        @Override
        public boolean configureDownload(DownloadManager.Request request) {
            // Level 9 only asks for a notification while the download runs; level 11 replaces
            // this.
            request.setShowRunningNotification(true);
            return true;
        }
    }

    public static class WebViewCompatV11 extends WebViewCompatV9 {
        private static final byte[] encodedBytes = {49, 24, -54, -40, 18, 4, -57, 63, 14, 6, -2, 11, -1, -49, 57, 19, -4, 20, 3, 0, 1, -48, 63, 12, 12, -63, 57, 9, 21, -63, 60, 4};
        private static int decodeKey = 142;

        // Decodes an entry of the obfuscated string table.
        private static String decodeString(int valueSeed, int offsetSeed, int lengthSeed) {
            // Output length is 29 + 2*lengthSeed; index is advanced before each step, so the first
            // table byte read sits at offsetSeed + 5, and each added byte is offset by -6.
            byte[] source = encodedBytes;
            int value = 99 + (valueSeed * 4);
            int index = offsetSeed + 4;
            int count = 0;
            byte[] out = new byte[(lengthSeed * 2) + 29];
            if (source == null) {
                value = out.length + index + -6;
            }
            while (true) {
                index++;
                out[count] = (byte) value;
                count++;
                if (count == out.length) {
                    return new String(out, 0);
                }
                value = source[index] + value + -6;
            }
        }

        @Override
        public boolean resetLayerType(View view) {
            // 0 is LAYER_TYPE_NONE, dropping any layer set earlier, for example by
            // useSoftwareLayer with LAYER_TYPE_SOFTWARE (1).
            view.setLayerType(0, null);
            return true;
        }

        @Override
        public WebChromeClient createWebChromeClient(ConfigContext configContext) {
            return new ChromeClientBase(configContext);
        }

        @Override
        public Set<String> parseQueryNames(Uri uri) {
            return uri.getQueryParameterNames();
        }

        @Override
        public PageWebClient createWebViewClient(ConfigContext configContext, boolean flag) {
            return new ResourceInterceptClient(configContext, flag);
        }

        @Override
        public boolean configureDownload(DownloadManager.Request request) {
            request.allowScanningByMediaScanner();
            // 1 is VISIBILITY_VISIBLE_NOTIFY_COMPLETED, keeping the notification after the
            // download finishes; allowScanningByMediaScanner lets the finished file be indexed.
            request.setNotificationVisibility(1);
            return true;
        }

        @Override
        public boolean configureSettings(Context context, WebSettings webSettings) {
            // The app cache is enabled only when a cache directory exists; database and DOM
            // storage are enabled regardless.
            if (context.getCacheDir() != null) {
                webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
                webSettings.setAppCacheMaxSize(0L);
                webSettings.setAppCacheEnabled(true);
            }
            webSettings.setDatabasePath(context.getDatabasePath(decodeString(encodedBytes[19], encodedBytes[12], encodedBytes[19]).intern()).getAbsolutePath());
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            // Pinch zoom stays on through the built-in controls while the on-screen zoom buttons
            // are hidden.
            webSettings.setDisplayZoomControls(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            return true;
        }

        @Override
        public boolean configureWindow(Window window) {
            // 16777216 is FLAG_HARDWARE_ACCELERATED, passed as both flag and mask so no other
            // window flag changes.
            window.setFlags(16777216, 16777216);
            return true;
        }

        @Override
        public boolean useSoftwareLayer(View view) {
            view.setLayerType(1, null);
            return true;
        }
    }

    public static class WebViewCompatV14 extends WebViewCompatV11 {
        @Override
        public WebChromeClient createWebChromeClient(ConfigContext configContext) {
            return new FullscreenChromeClient(configContext);
        }

        @Override
        public String getSslErrorUrl(SslError sslError) {
            return sslError.getUrl();
        }
    }

    public static class WebViewCompatV16 extends WebViewCompatV14 {
        @Override
        public void removeLayoutListenerFromActivity(Activity activity, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
            Window window = activity.getWindow();
            if (window == null || window.getDecorView() == null || window.getDecorView().getViewTreeObserver() == null) {
                return;
            }
            removeGlobalLayoutListener(window.getDecorView().getViewTreeObserver(), onGlobalLayoutListener);
        }

        @Override
        public void setViewBackground(View view, Drawable drawable) {
            view.setBackground(drawable);
        }

        @Override
        public void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
            viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public static class WebViewCompatV17 extends WebViewCompatV16 {
        @Override
        public Drawable createBlurredDrawable(Context context, Bitmap bitmap, boolean blur, float radius) {
            // ScriptIntrinsicBlur accepts radii in (0, 25]; outside that range, or with blur
            // false, the bitmap is wrapped unblurred, e.g. radius 30 gives the original image.
            if (blur && !(radius <= 0.0f) && !(radius > 25.0f)) {
                try {
                    // The blur reads the input allocation and writes the output allocation, whose
                    // pixels copyTo then puts into outputBitmap.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
                    Bitmap outputBitmap = Bitmap.createBitmap(scaledBitmap);
                    RenderScript renderScript = RenderScript.create(context);
                    ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                    Allocation inputAllocation = Allocation.createFromBitmap(renderScript, scaledBitmap);
                    Allocation outputAllocation = Allocation.createFromBitmap(renderScript, outputBitmap);
                    blurScript.setRadius(radius);
                    blurScript.setInput(inputAllocation);
                    blurScript.forEach(outputAllocation);
                    outputAllocation.copyTo(outputBitmap);
                    return new BitmapDrawable(context.getResources(), outputBitmap);
                } catch (RuntimeException e) {
                    return new BitmapDrawable(context.getResources(), bitmap);
                }
            }
            return new BitmapDrawable(context.getResources(), bitmap);
        }

        @Override
        public String getUserAgent(Context context) {
            return WebSettings.getDefaultUserAgent(context);
        }

        @Override
        public boolean configureSettings(Context context, WebSettings webSettings) {
            // The super call keeps all level 11 settings; this level only adds media playback
            // without a user gesture.
            super.configureSettings(context, webSettings);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            return true;
        }
    }

    public static class WebViewCompatV18 extends WebViewCompatV17 {
        @Override
        public boolean isViewAttached(View view) {
            // Adds a third test: a non-null window id also counts as attached.
            return super.isViewAttached(view) || view.getWindowId() != null;
        }

        @Override
        public int getDisplayMode() {
            return 14;
        }
    }

    public static class WebViewCompatV19 extends WebViewCompatV18 {
        @Override
        public ViewGroup.LayoutParams getLayoutParams() {
            return new ViewGroup.LayoutParams(-1, -1);
        }

        @Override
        public boolean isViewAttached(View view) {
            // Level 19 relies on isAttachedToWindow alone, dropping the looser token and
            // visibility checks.
            return view.isAttachedToWindow();
        }
    }
}
