/*
 * Keeps a single ConfigContext passed in at construction in a final field.
 */
package app.core;

@ReportScope
public class WebViewHolder {

    private final ConfigContext webView;

    public WebViewHolder(ConfigContext webView) {
        this.webView = webView;
    }
}
