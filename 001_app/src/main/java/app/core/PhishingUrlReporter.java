/*
 * Forwards phishing verdicts to the statistics plugin from two listener paths: check results from
 * the web client, and direct results that carry their own flag.
 */
package app.core;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlCheckerClientEnum;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

public final class PhishingUrlReporter implements UrlCheckListener, UrlResultListener
{
    private final KfpStatisticPluginImpl plugin;
    
    public PhishingUrlReporter(final KfpStatisticPluginImpl kfpStatisticPluginImpl) {
        super();
        this.plugin = kfpStatisticPluginImpl;
    }
    
    private void reportPhishing(final String url, final UrlInfo urlInfo, final boolean flag) {
        // The category bit mask is expanded into categories; only URLs with Phishing among them
        // are reported, all others are dropped.
        if (UrlCategory.getCategoriesByMask(urlInfo.mCategories).contains(UrlCategory.Phishing)) {
            this.plugin.sendPhishingDetectEvent(url, flag);
        }
    }
    
    @Override
    public void onUrlChecked(final String url) {
    }
    
    @Override
    public void onUrlCheckResult(final String url, final UrlCheckerClientEnum urlCheckerClientEnum, final UrlInfo urlInfo) {
        // Results from other checker clients are ignored, and web-client results are always
        // reported with the flag false.
        if (urlCheckerClientEnum == UrlCheckerClientEnum.WebClient) {
            this.reportPhishing(url, urlInfo, false);
        }
    }
    
    @Override
    public void onResult(final String url, final UrlInfo urlInfo, final boolean flag) {
        this.reportPhishing(url, urlInfo, flag);
    }
}
