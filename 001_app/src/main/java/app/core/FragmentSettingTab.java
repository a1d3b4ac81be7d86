/*
 * Holds one settings tab's id, fragment class and layout resource, and serves them through
 * FragmentBuilder; titleResId is what getLayoutResId returns.
 */
package app.core;

import android.support.v4.app.Fragment;

abstract class FragmentSettingTab<F extends Fragment & TabFragment> implements FragmentBuilder<F> {
    /**
     * Package-private so FragmentTypeFilter can read it directly.
     */
    final SettingTab tabId;
    private final Class<F> fragmentClass;
    private final int titleResId;

    protected FragmentSettingTab(SettingTab tabId, Class<F> fragmentClass, int titleResId) {
        this.tabId = tabId;
        this.fragmentClass = fragmentClass;
        this.titleResId = titleResId;
    }

    @Override
    public Class<? extends F> getFragmentClass() {
        return this.fragmentClass;
    }

    @Override
    public int getLayoutResId() {
        return this.titleResId;
    }

    protected SettingTab getTabId() {
        return this.tabId;
    }

    /**
     * The predicate matches only fragments whose tab key equals this tab's tabId.
     */
    @Override
    public Predicate<Fragment> getFragmentFactory() {
        return new FragmentTypeFilter(this, this.fragmentClass);
    }
}
