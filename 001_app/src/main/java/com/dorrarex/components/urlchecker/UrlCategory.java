/*
 * Converts between the category bit mask and enum values. Each constant owns one bit (Phishing 1,
 * Malware 2, Counterfeit 4), and the static methods test a mask against every constant.
 */
package com.dorrarex.components.urlchecker;

import java.util.EnumSet;
import java.util.Set;

/**
 * Categories the URL checker puts a URL in, each one bit of UrlInfo.mCategories.
 */
public enum UrlCategory {
    Phishing(1L),
    Malware(1L << 1),
    Counterfeit(1L << 2);

    private final long mask;

    UrlCategory(long mask) {
        this.mask = mask;
    }

    public long getMask() {
        return mask;
    }

    /**
     * Bits with no constant are dropped: mask 5 gives Phishing and Counterfeit, and mask 0 gives
     * an empty set.
     */
    public static Set<UrlCategory> getCategoriesByMask(long categories) {
        Set<UrlCategory> result = EnumSet.noneOf(UrlCategory.class);
        for (UrlCategory category : values()) {
            if ((categories & category.mask) != 0) {
                result.add(category);
            }
        }
        return result;
    }

    public static UrlCategory[] getCategoriesArrayByMask(long categories) {
        Set<UrlCategory> set = getCategoriesByMask(categories);
        // The array follows declaration order, because an EnumSet iterates in that order.
        return set.toArray(new UrlCategory[set.size()]);
    }
}
