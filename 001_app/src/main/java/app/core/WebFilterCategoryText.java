package app.core;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.evvania.R;

/**
 * The name shown for each category of the URL checker; 0 for a category without one.
 */
final class WebFilterCategoryText {
    private WebFilterCategoryText() {
    }

    static int getCategoryStringRes(UrlCategory category) {
        switch (category) {
            case Phishing:
                return R.string.str_webfilter_category_phishing;
            case Malware:
                return R.string.str_webfilter_category_malware;
            case Counterfeit:
                return R.string.str_webfilter_category_counterfeit;
            default:
                return 0;
        }
    }
}
