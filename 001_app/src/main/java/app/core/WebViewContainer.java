/*
 * FrameLayout that wraps another ConfigContext, holds the delegate's view as its child and
 * forwards nearly every ConfigContext call to that delegate. The wrapper adds its own
 * OverlayHelper, built on the delegate's host context with this container passed as both of its
 * other arguments, and returns that helper instead of asking the delegate. On construction it also
 * hands itself to the delegate's PageWebClient through setHost. getView returns the container
 * itself, so callers that attach the view attach the wrapper, and release detaches the helper
 * before releasing the delegate.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.overlay.zzd;

import java.util.Map;

import org.json.JSONObject;

@ReportScope
class WebViewContainer extends FrameLayout implements ConfigContext {
    /**
     * Inner ConfigContext that does the real work; every forwarding method below calls it, so it
     * must be non-null from construction on.
     */
    private final ConfigContext delegate;
    /**
     * Created once per container and never replaced; getOverlayHelper hands out this instance, not
     * one from the delegate.
     */
    private final OverlayHelper overlayHelper;

    /**
     * The delegate's host context becomes this layout's context, so the delegate must already have
     * a host context when it is passed in.
     */
    public WebViewContainer(ConfigContext delegate) {
        super(delegate.getHostContext());
        this.delegate = delegate;
        overlayHelper = new OverlayHelper(delegate.getHostContext(), this, this);

        // A null web client is skipped; otherwise the client is given this wrapper through
        // setHost, so it works with the container rather than the bare delegate.
        final PageWebClient client = delegate.getWebClient();
        if (client != null) {
            client.setHost(this);
        }

        // Adds the delegate's view as the only child, so the delegate's content is drawn inside
        // this FrameLayout.
        addView(delegate.getView());
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        delegate.clearCache(includeDiskFiles);
    }

    /**
     * Only the delegate is destroyed here; the overlay helper is detached only by release.
     */
    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        delegate.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        delegate.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        delegate.loadUrl(url);
    }

    /**
     * Overrides the View method without calling super, so the color reaches the delegate and this
     * FrameLayout keeps its own background.
     */
    @Override
    public void setBackgroundColor(int color) {
        delegate.setBackgroundColor(color);
    }

    @Override
    public void setContext(Context context) {
        delegate.setContext(context);
    }

    /**
     * Overrides View's setter without calling super: the listener goes to the delegate, and this
     * container records none for itself.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        delegate.setOnClickListener(l);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        delegate.setOnTouchListener(l);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        delegate.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void setWebChromeClient(WebChromeClient clientVar) {
        delegate.setWebChromeClient(clientVar);
    }

    @Override
    public void setWebViewClient(WebViewClient clientVar) {
        delegate.setWebViewClient(clientVar);
    }

    @Override
    public void stopLoading() {
        delegate.stopLoading();
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public int getProgress() {
        return delegate.getProgress();
    }

    @Override
    public zzd getCurrentOverlay() {
        return delegate.getCurrentOverlay();
    }

    @Override
    public String getPageTitle() {
        return delegate.getPageTitle();
    }

    @Override
    public Context getHostContext() {
        return delegate.getHostContext();
    }

    @Override
    public boolean isPaused() {
        return delegate.isPaused();
    }

    /**
     * Returns the container rather than delegate.getView(), so code that attaches this
     * ConfigContext's view attaches the wrapper with the delegate's view inside.
     */
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setOverlay(zzd overlay) {
        delegate.setOverlay(overlay);
    }

    @Override
    public void setUserAgent(String userAgent) {
        delegate.setUserAgent(userAgent);
    }

    @Override
    public void postMessage(String messageName, JSONObject json) {
        delegate.postMessage(messageName, json);
    }

    @Override
    public void setAdEnabled(boolean enabled) {
        delegate.setAdEnabled(enabled);
    }

    /**
     * Detaches the helper first, while the delegate it was built around has not yet been released.
     */
    @Override
    public void release() {
        overlayHelper.detach();
        delegate.release();
    }

    @Override
    public AdConfig2 getAdConfig() {
        return delegate.getAdConfig();
    }

    @Override
    public void stopTimers() {
        delegate.stopTimers();
    }

    @Override
    public Node2 getCallback() {
        return delegate.getCallback();
    }

    @Override
    public AdSize2 getAdSize() {
        return delegate.getAdSize();
    }

    @Override
    public ContentCache getCache() {
        return delegate.getCache();
    }

    /**
     * Served from this wrapper, not the delegate, because the helper was constructed around this
     * container.
     */
    @Override
    public OverlayHelper getOverlayHelper() {
        return overlayHelper;
    }

    @Override
    public zzd getAdOverlay() {
        return delegate.getAdOverlay();
    }

    @Override
    public boolean isClosed() {
        return delegate.isClosed();
    }

    @Override
    public Activity getActivity() {
        return delegate.getActivity();
    }

    @Override
    public com.google.android.gms.ads.internal.zzd getServiceLocator() {
        return delegate.getServiceLocator();
    }

    @Override
    public boolean isLoading() {
        return delegate.isLoading();
    }

    @Override
    public void clearHistory() {
        delegate.clearHistory();
    }

    @Override
    public boolean isSecure() {
        return delegate.isSecure();
    }

    @Override
    public ClickUrlHandler getClickHandler() {
        return delegate.getClickHandler();
    }

    @Override
    public PageWebClient getWebClient() {
        return delegate.getWebClient();
    }

    @Override
    public WebView getWebView() {
        return delegate.getWebView();
    }

    @Override
    public void setOrientation(int orientation) {
        delegate.setOrientation(orientation);
    }

    @Override
    public void init(Context context, AdSize2 adSize, TimingTracker timingTracker) {
        delegate.init(context, adSize, timingTracker);
    }

    @Override
    public void attachOverlay(zzd view) {
        delegate.attachOverlay(view);
    }

    @Override
    public void executeJs(String js) {
        delegate.executeJs(js);
    }

    @Override
    public void putValue(String s, String value) {
        delegate.putValue(s, value);
    }

    @Override
    public void sendEvent(String eventName, Map<String, ?> map) {
        delegate.sendEvent(eventName, map);
    }

    @Override
    public void sendJson(String json, JSONObject obj) {
        delegate.sendJson(json, obj);
    }

    @Override
    public void setAdSize(AdSize2 adSize) {
        delegate.setAdSize(adSize);
    }

    @Override
    public void bindTracker(ViewVisibilityTracker tracker, boolean b) {
        delegate.bindTracker(tracker, b);
    }

    @Override
    public void setLayoutEnabled(boolean enabled) {
        delegate.setLayoutEnabled(enabled);
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
    public void setHidden(boolean hidden) {
        delegate.setHidden(hidden);
    }

    /**
     * Routed to the delegate's sendEvent rather than to a dispatch method, so dispatch and
     * sendEvent end in the same call; a String-to-String map fits sendEvent's Map<String, ?>.
     */
    @Override
    public void dispatch(String eventName, Map<String, String> data) {
        delegate.sendEvent(eventName, data);
    }

    @Override
    public boolean isPending() {
        return delegate.isPending();
    }

    @Override
    public void prepareNavigation() {
        delegate.prepareNavigation();
    }

    @Override
    public FeedbackItem getFeedback() {
        return delegate.getFeedback();
    }

    @Override
    public void applyFeedback(FeedbackItem size) {
        delegate.applyFeedback(size);
    }

    @Override
    public void isReady() {
        delegate.isReady();
    }

    @Override
    public void startLoad() {
        delegate.startLoad();
    }

    @Override
    public void onPageLoaded() {
        delegate.onPageLoaded();
    }

    @Override
    public void flush() {
        delegate.flush();
    }

    @Override
    public void setCustomClose(boolean customClose) {
        delegate.setCustomClose(customClose);
    }
}
