package com.dorrarex.components.urlfilter;

import com.dorrarex.components.urlchecker.UrlInfo;

import java.io.InputStream;

/**
 * What the URL filter asks of the program: the block page for a URL it blocks, and word of each
 * page opened (blocked or not).
 */
public interface UrlFilterHandler {
    InputStream getBlockPageData(String url, UrlInfo urlInfo);

    void onPageOpened(String url, UrlInfo urlInfo, boolean blocked);
}
