package com.norsavia.webfilter;

/**
 * A browser the web filter checks: its package, the activity that opens a page, and its name.
 */
public interface SupportedBrowserInfo {
    String getActivityName();

    String getPackageName();

    String getSimpleName();
}
