/*
 * Toggles two arrow images in the fragment's activity from the groups list's scroll position;
 * changes of scroll state are ignored.
 */
package com.dorrarex.kts.gui.settings;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows the up and down arrows beside the groups list while more groups lie above or below.
 */
final class GroupsScrollListener implements AbsListView.OnScrollListener {
    private final SettingsGroupsFragment fragment;

    GroupsScrollListener(SettingsGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A detached fragment has no activity to look the arrows up in, so the update is skipped.
        if (fragment.getActivity() == null) {
            return;
        }
        View upArrow = fragment.getActivity().findViewById(com.evvania.R.id.imageArrowUp);
        View downArrow = fragment.getActivity().findViewById(com.evvania.R.id.imageArrowDown);
        upArrow.setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.GONE);
        // The down arrow shows while rows remain past the visible window: with first row 3, 5
        // visible and 8 in total, 3 + 5 < 8 is false, so it hides.
        downArrow.setVisibility(firstVisibleItem + visibleItemCount < totalItemCount ? View.VISIBLE : View.GONE);
    }
}
