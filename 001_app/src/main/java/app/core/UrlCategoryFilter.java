package app.core;

import com.dorrarex.components.urlchecker.UrlCategory;

import java.util.Set;

/**
 * Supplies the categories, texts and link for a block page, and tells listeners when the filter
 * changes.
 */
public interface UrlCategoryFilter {
    Set<UrlCategory> getCategories();

    Set<UrlCategory> getBlockedCategories();

    /** Returns block page header */
    String getPageHeader(Set<UrlCategory> categories);

    /** Returns block page description */
    String getPageText(Set<UrlCategory> categories);

    /** Returns the categories as a delimited list */
    String getCategoriesText(Set<UrlCategory> categories);

    /** URL of details page */
    String getPageLink();

    /** Adds change listener */
    void addListener(FilterCallback listener);

    /** Removes change listener */
    void removeListener(FilterCallback listener);

    /** Callback for catching changes */
    interface FilterCallback {
        /**
         * Takes no arguments, so listeners re-read whatever state they need.
         */
        void onChanged();
    }
}
