package com.norsavia.appcategorizer;

import com.dorrarex.components.appcategorizer.KlAppCategory;

import java.io.IOException;

/**
 * The SDK's shared categorizer: answers the category of a package through the cloud lookup of
 * com.dorrarex.components.appcategorizer.AppCategorizer (which caches each answer).
 */
public final class AppCategorizer {
    private static final AppCategorizer INSTANCE = new AppCategorizer();

    private AppCategorizer() {
    }

    public static AppCategorizer getInstance() {
        return INSTANCE;
    }

    /** The package's category, or null when the cloud knows none. */
    public AppCategory getCategory(String packageName) throws IOException {
        KlAppCategory category = com.dorrarex.components.appcategorizer.AppCategorizer.getAppCategory(packageName);
        return category == null ? null : AppCategory.valueOf(category.name());
    }
}
