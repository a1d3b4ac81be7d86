/*
 * Implements UrlCategoryFilter on top of the injected WebFilter. It reports the filter's blocked
 * categories as its category set, while its own blocked set holds only Counterfeit. The block-page
 * header and text are fixed app strings whatever categories are passed. The category text joins
 * the categories with the app's word delimiter. The details link is the app link URI, then a
 * decoded string, then the edit activity's class name. The constructor injects fields first and
 * only then registers a WebFilterChangeAdapter, so filter changes reach the callbacks through
 * notifyListeners.
 */
package app.core;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.WebFilteringCategory;
import com.evvania.custom.webcontrol.gui.WebFilterEditItemActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WebFilterPresenter implements UrlCategoryFilter {

    private List<FilterCallback> listeners = new ArrayList<FilterCallback>();

    public WebFilterPresenter() {
        // This must run before the next line, which dereferences the injected filterSettings.
        AppComponent.getInstance().getComponent().inject(this);

        filterSettings.addListener(new WebFilterChangeAdapter(this));
    }

    @Override
    public Set<UrlCategory> getCategories() {
        return filterSettings.getBlockedCategories();
    }

    @Override
    public Set<UrlCategory> getBlockedCategories() {
        // Builds a new set on each call, so a caller changing it does not affect later results.
        final Set<UrlCategory> retVal = new HashSet<>();
        retVal.add(UrlCategory.Counterfeit);
        return retVal;
    }

    /** Returns block page header */
    @Override
    public String getPageHeader(final Set<UrlCategory> categories) {
        return KMSApplication.getInstance().getString(com.evvania.R.string.str_webfilter_counterfeit_blockpage_header);
    }

    /** Returns block page description */
    @Override
    public String getPageText(final Set<UrlCategory> categories){
        return KMSApplication.getInstance().getString(com.evvania.R.string.str_webfilter_counterfeit_blockpage_text);
    }

    /** Returns the categories as a delimited list */
    @Override
    public String getCategoriesText(final Set<UrlCategory> categories){
        return WebFilteringCategory.getWebFilteringCategoriesPlaneString(categories,
                KMSApplication.getInstance().getString(com.evvania.R.string.list_of_words_delimiter));

    }

    /** URL of details page */
    @Override
    public String getPageLink(){
        String prefix = Utils.linkUri.toString();
        // One value derived from the first table byte serves as all three decoder seeds.
        int arg = encodedBytes[0] - 1;
        return prefix + decryptString(arg, arg, arg).intern() + WebFilterEditItemActivity.class.getName();
    }

    /** Adds change listener to this instance */
    @Override
    public void addListener(FilterCallback listener) {
        // Duplicates and nulls are accepted. A callback added twice is notified twice, and
        // removeListener drops only its first copy.
        listeners.add(listener);
    }

    /** Removes change listener from this instance */
    @Override
    public void removeListener(FilterCallback listener) {
        listeners.remove(listener);
    }

    final void notifyListeners() {
        // This iterates the live list, so adding or removing a listener inside onChanged may throw
        // ConcurrentModificationException.
        for (FilterCallback l : listeners) {
            // Skips null entries, which addListener lets into the list.
            if(null != l) {
                l.onChanged();
            }
        }
    }

    @Provided
    WebFilter filterSettings;

    @Provided
    PrefsStore settings;


    private static final byte[] encodedBytes = {1, 9, -47, 80};
    private static int seed = 62;

    // Decodes an embedded string
    private static String decryptString(int keySeed, int indexSeed, int lengthSeed) {
        // The length is 1 minus twice lengthSeed, and the first byte read is at three times
        // indexSeed plus 4. Each next code adds that byte to the previous code.
        int key = keySeed * 3 + 47;
        byte[] data = encodedBytes;
        int pos = 0;
        int index = indexSeed * 3 + 4;
        int length = 1 - lengthSeed * 2;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previous = index;
            index++;
            key = previous + last;
        }
        while (true) {
            result[pos] = (byte) key;
            if (pos == last) {
                return new String(result, 0);
            }
            byte delta = data[index];
            pos++;
            index++;
            key += delta;
        }
    }
}
