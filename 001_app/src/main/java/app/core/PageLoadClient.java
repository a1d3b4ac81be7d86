package app.core;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * The web view client of a custom-rendered ad's page (Play services' zzjy): it starts the
 * loader's content checks once the page has loaded, ends them on a passback (a passback: URL, or
 * one with the host and path of the response's passback URL), and hands every other page event to
 * the ad view's own client.
 */
public class PageLoadClient extends WebViewClient {
    private final String passbackUrl;
    private boolean started = false;
    private final ConfigContext webView;
    private final WebViewLoader2 loader;

    public PageLoadClient(WebViewLoader2 loader, ConfigContext webView, String passbackUrl) {
        this.passbackUrl = trimSlash(passbackUrl);
        this.webView = webView;
        this.loader = loader;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (!isPassback(url)) {
            webView.getWebClient().onLoadResource(webView.getWebView(), url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!started) {
            loader.schedule();
            started = true;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isPassback(url)) {
            return true;
        }
        return webView.getWebClient().shouldOverrideUrlLoading(webView.getWebView(), url);
    }

    /** True, and the loader finished, when url is a passback. */
    protected boolean isPassback(String url) {
        String trimmed = trimSlash(url);
        if (TextUtils.isEmpty(trimmed)) {
            return false;
        }
        try {
            URI uri = new URI(trimmed);
            if ("passback".equals(uri.getScheme())) {
                loader.finish();
                return true;
            }
            if (!TextUtils.isEmpty(passbackUrl)) {
                URI passback = new URI(passbackUrl);
                if (TextUtils.equals(passback.getHost(), uri.getHost()) && TextUtils.equals(passback.getPath(), uri.getPath())) {
                    loader.finish();
                    return true;
                }
            }
        } catch (URISyntaxException e) {
            AppLog.error(e.getMessage());
        }
        return false;
    }

    private static String trimSlash(String url) {
        if (!TextUtils.isEmpty(url) && url.endsWith("/")) {
            return url.substring(0, url.length() - 1);
        }
        return url;
    }
}
