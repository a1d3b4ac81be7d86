/*
 * Connects filter SDK callbacks to the app: page opens record an event, and block page data comes
 * from the owning WebFilterManager.
 */
package app.core;

import com.dorrarex.components.urlchecker.UrlInfo;
import com.norsavia.webfilter.AdvancedUrlFilterHandler;
import com.norsavia.webfilter.PageInfo;

import java.io.InputStream;

class WebFilterHandler
    extends AdvancedUrlFilterHandler {
    final WebFilterManager owner;
    
    WebFilterHandler(WebFilterManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void onPageOpened(String url, UrlInfo urlInfo, boolean blocked) {
        // Runs for blocked and allowed pages alike, and url and urlInfo are not used here.
        OptionRegistry.getTimingOptions().recordEvent();
    }
    
    @Override
    public InputStream getBlockPageData(String url, PageInfo pageInfo) {
        return owner.buildBlockPage(url, pageInfo);
    }
}
