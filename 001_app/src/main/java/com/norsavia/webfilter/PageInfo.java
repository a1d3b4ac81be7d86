package com.norsavia.webfilter;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.utils.annotations.PublicAPI;

/** What the URL check says of a page: its verdict (see UrlInfo) and its categories. */
@PublicAPI
public class PageInfo {
    public int mVerdict;
    public UrlCategory[] mCategories;
}
