package app.core;

import android.webkit.WebChromeClient;

/**
 * The chrome client of the ad web view (API 11 and up): the web view's configuration it serves.
 */
public class ChromeClientBase extends WebChromeClient {
    protected final ConfigContext configContext;

    public ChromeClientBase(ConfigContext configContext) {
        this.configContext = configContext;
    }
}
