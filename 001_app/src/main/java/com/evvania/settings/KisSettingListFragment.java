/*
 * A list fragment that forwards its creation, view-building and view-ready callbacks to a
 * SettingFragmentDelegate and reports that delegate's tab as its key.
 */
package com.evvania.settings;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.SettingFragmentDelegate;
import app.core.SettingTab;
import app.core.TabFragment;

/**
 * A settings tab shown as a list of option rows; its tab (from the arguments) supplies the
 * layout and fills the list.
 */
public class KisSettingListFragment extends ListFragment implements TabFragment {
    /**
     * Built along with the fragment, so every lifecycle call below reaches the same delegate
     * instance.
     */
    private final SettingFragmentDelegate delegate = new SettingFragmentDelegate(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.delegate.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView is not called, so the view comes entirely from the delegate.
        return this.delegate.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass runs first so that ListFragment handles the new view before the delegate
        // does.
        super.onViewCreated(view, savedInstanceState);
        this.delegate.onViewCreated(view, savedInstanceState);
    }

    @Override
    public SettingTab getTabKey() {
        return this.delegate.getTab();
    }
}
