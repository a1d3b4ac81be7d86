/*
 * Holds one ad request's shared state: id, base URL, web view, a follow-up request, and a pending
 * result that two page-event listeners fill and getFuture exposes.
 */
package app.core;

import java.util.concurrent.Future;

@ReportScope
public final class AdRequestHolder {
    /**
     * Both listeners synchronize on this lock before checking and filling pending.
     */
    final Object lock = new Object();
    PendingResult<ResponseInfo> pending = new PendingResult<>();
    public final Callback jsListener = new RequestIdMatcher(this);
    public final Callback urlListener = new UrlRewriter(this);
    Message2 webView;
    String baseUrl;
    String requestId;
    AdsCore.AdRequestListener request;

    public AdRequestHolder(String requestId, String baseUrl) {
        this.baseUrl = baseUrl;
        this.requestId = requestId;
    }

    public Future<ResponseInfo> getFuture() {
        return pending;
    }

    public AdsCore.AdRequestListener getRequest() {
        return request;
    }

    public void setRequest(AdsCore.AdRequestListener request) {
        this.request = request;
    }

    public void setWebView(Message2 webView) {
        this.webView = webView;
    }

    /**
     * Nulling the field after destroying makes a second call do nothing.
     */
    public void destroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
