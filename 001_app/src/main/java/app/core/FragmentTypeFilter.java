/*
 * Matches a fragment when its tab key equals the owning tab's tabId; the cast requires every
 * checked fragment to implement TabFragment.
 */
package app.core;

import android.support.v4.app.Fragment;

class FragmentTypeFilter extends FragmentFilter {

        final FragmentSettingTab tab;

        FragmentTypeFilter(FragmentSettingTab tab, Class c) {
            super(c);
            this.tab = tab;
        }

        @Override
        protected boolean matchesFragment(Fragment fragment) {
            return this.tab.tabId.equals(((TabFragment)fragment).getTabKey());
        }
    }
