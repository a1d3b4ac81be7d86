/*
 * Immutable holder of a browser's package, simple name and activity name for the web filter's
 * supported-browser list.
 */
package app.core;

import com.norsavia.webfilter.SupportedBrowserInfo;

import java.util.ArrayList;
import java.util.List;

public final class BrowserInfo implements SupportedBrowserInfo
{
    private final String activityName;
    private final String packageName;
    private final String simpleName;
    
    public BrowserInfo(final String packageName, final String simpleName, final String activityName) {
        super();
        this.packageName = packageName;
        this.simpleName = simpleName;
        this.activityName = activityName;
    }
    
    /**
     * Pairs the three arrays by position, one entry per index of the first; shorter second or
     * third arrays throw ArrayIndexOutOfBoundsException, and an empty first array gives an empty
     * list.
     */
    public static List<SupportedBrowserInfo> createAll(final String[] array, final String[] array2, final String[] array3) {
        final ArrayList<SupportedBrowserInfo> list = new ArrayList<SupportedBrowserInfo>(array.length);
        for (int i = 0; i < array.length; ++i) {
            list.add(new BrowserInfo(array[i], array2[i], array3[i]));
        }
        return list;
    }
    
    @Override
    public String getActivityName() {
        return this.activityName;
    }
    
    @Override
    public String getPackageName() {
        return this.packageName;
    }
    
    @Override
    public String getSimpleName() {
        return this.simpleName;
    }
}
