package com.norsavia.webfilter;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.InputStream;

/**
 * A URL filter handler that builds its block page from the page's verdict and categories
 * (PageInfo) rather than from the checker's raw result.
 */
@PublicAPI
public abstract class AdvancedUrlFilterHandler implements UrlFilterHandler {

    @Override
    public final InputStream getBlockPageData(String url, UrlInfo urlInfo) {
        PageInfo pageInfo = new PageInfo();
        pageInfo.mVerdict = urlInfo.mVerdict;
        pageInfo.mCategories = UrlCategory.getCategoriesArrayByMask(urlInfo.mCategories);
        return getBlockPageData(url, pageInfo);
    }

    public abstract InputStream getBlockPageData(String url, PageInfo pageInfo);
}
