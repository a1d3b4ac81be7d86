/*
 * Maps a package name to an application category. Native code is asked for a category code using
 * the ServiceLocator's native handle, and KlAppCategory.getCategory converts that code. Each
 * answer is kept in a static map for the life of the process.
 */
package com.dorrarex.components.appcategorizer;

import com.evvania.ksn.locator.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

import app.core.StringUtils2;

public final class AppCategorizer {
    private static final Map<String, KlAppCategory> categoryCache;
    private static final Map<String, KlApplicationInfo> applicationInfoCache;
    static {
        categoryCache = new HashMap<String, KlAppCategory>();
        applicationInfoCache = new HashMap<String, KlApplicationInfo>();
    }
    public static KlAppCategory getAppCategory(String packageName) {
        KlAppCategory result = null;
        // Null or empty names return null and are never cached.
        if (!StringUtils2.isEmpty(packageName)) {
            // Because containsKey is used rather than a null check, a cached null category is also
            // answered without another native call.
            if (categoryCache.containsKey(packageName)) {
                result = categoryCache.get(packageName);
            } else {
                String categoryCode = getCategoryCodeForPackageName(
                        packageName, ServiceLocator.getInstance().getNativeHandle());
                result = KlAppCategory.getCategory(categoryCode);
                categoryCache.put(packageName, result);
            }
        }
        return result;
    }
    private static native String getCategoryCodeForPackageName(String packageName,
                                                               int nativeObjectHandleKsn);
}
