package com.dorrarex.components.urlchecker;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * Result of one URL check, filled in by the native checker: the verdict (0 unknown, 1 known and
 * clean, 2 known and dangerous) and the bit mask of the URL's categories (see UrlCategory).
 */
@NotObfuscated
public class UrlInfo {
    @NotObfuscated
    public int mVerdict;
    @NotObfuscated
    public long mCategories;
}
