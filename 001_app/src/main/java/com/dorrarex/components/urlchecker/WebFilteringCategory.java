package com.dorrarex.components.urlchecker;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Web filter categories the user allows or blocks (WebFilter); each stands for the URL checker
 * categories it covers. Only the members the callers use.
 */
public enum WebFilteringCategory {
    InternetCommnicationMedia,
    NewsMedia,
    ComputerGames;

    private final Set<UrlCategory> ksnCategories;

    WebFilteringCategory(UrlCategory... categories) {
        this.ksnCategories = Collections.unmodifiableSet(categories.length == 0
                ? EnumSet.noneOf(UrlCategory.class) : EnumSet.copyOf(Arrays.asList(categories)));
    }

    public Set<UrlCategory> getKsnCategories() {
        return ksnCategories;
    }

    /** Names of the filter categories covering any of the given URL categories, joined by the delimiter. */
    public static String getWebFilteringCategoriesPlaneString(Set<UrlCategory> categories, String delimiter) {
        StringBuilder sb = new StringBuilder();
        for (WebFilteringCategory c : values()) {
            if (!Collections.disjoint(c.ksnCategories, categories)) {
                if (sb.length() > 0) sb.append(delimiter);
                sb.append(c.name());
            }
        }
        return sb.toString();
    }
}
