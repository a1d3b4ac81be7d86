package com.dorrarex.kts.gui.settings;

import android.view.View;

/**
 * The sub-window button of the narrow layout: shows the groups list again.
 */
final class SubWindowClickListener implements View.OnClickListener {
    private final SettingsGroupsFragment fragment;

    SubWindowClickListener(SettingsGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.expandGroups();
    }
}
