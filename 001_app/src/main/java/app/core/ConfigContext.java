package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.internal.overlay.zzd;

import java.util.Map;

import org.json.JSONObject;

/**
 * The ad web view as the ads client drives it: loading, its overlay, its size and the messages
 * between the page and the client. WebViewContainer wraps one and forwards every call.
 */
@ReportScope
public interface ConfigContext extends Message2 {
    void clearCache(boolean includeDiskFiles);
    void destroy();
    void loadData(String data, String mimeType, String encoding);
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);
    void loadUrl(String url);
    void setBackgroundColor(int color);
    void setContext(Context context);
    void setOnClickListener(View.OnClickListener l);
    void setOnTouchListener(View.OnTouchListener l);
    void setRequestedOrientation(int requestedOrientation);
    void setWebChromeClient(WebChromeClient clientVar);
    void setWebViewClient(WebViewClient clientVar);
    void stopLoading();
    void onPause();
    int getProgress();
    zzd getCurrentOverlay();
    String getPageTitle();
    Context getHostContext();
    boolean isPaused();
    View getView();
    void setOverlay(zzd overlay);
    void setUserAgent(String userAgent);
    void postMessage(String messageName, JSONObject json);
    void setAdEnabled(boolean enabled);
    void release();
    AdConfig2 getAdConfig();
    void stopTimers();
    Node2 getCallback();
    AdSize2 getAdSize();
    ContentCache getCache();
    OverlayHelper getOverlayHelper();
    zzd getAdOverlay();
    boolean isClosed();
    Activity getActivity();
    com.google.android.gms.ads.internal.zzd getServiceLocator();
    boolean isLoading();
    void clearHistory();
    boolean isSecure();
    ClickUrlHandler getClickHandler();
    PageWebClient getWebClient();
    WebView getWebView();
    void setOrientation(int orientation);
    void init(Context context, AdSize2 adSize, TimingTracker timingTracker);
    void attachOverlay(zzd view);
    void executeJs(String js);
    void putValue(String s, String value);
    void sendEvent(String eventName, Map<String, ?> map);
    void sendJson(String json, JSONObject obj);
    void setAdSize(AdSize2 adSize);
    void bindTracker(ViewVisibilityTracker tracker, boolean b);
    void setLayoutEnabled(boolean enabled);
    void onResume();
    void setHidden(boolean hidden);
    /** True while the view is shown expanded; it is then neither expanded nor resized again. */
    boolean isPending();
    /** Readies the view before a click opens a page from it. */
    void prepareNavigation();
    /** The full ad size the view has now. */
    FeedbackItem getFeedback();
    /** Gives the view another ad size (a resize, or the size saved before it). */
    void applyFeedback(FeedbackItem size);

    /** Same as isPending: true while the view is shown expanded. */
    default boolean isBlocked() {
        return isPending();
    }
    /** Tells the page it is shown (its overlay opened). */
    void isReady();
    /** Tells the page it was hidden (its overlay closed). */
    void startLoad();
    /** Destroys the web view on the main thread once its blank page has loaded. */
    void onPageLoaded();
    /** Marks, once, the time the page's view finished loading. */
    void flush();
    /** Whether the page draws its own close button; passed on to the overlay when one is shown. */
    void setCustomClose(boolean customClose);

    /** The services its page messages use; a precache message makes its download with the factory. */
    default Host getHost() {
        return Host.INSTANCE;
    }

    /** The services the ad web views share. */
    final class Host {
        static final Host INSTANCE = new Host();
        public final SessionFactory factory = new ProviderFactory2();
    }
}
