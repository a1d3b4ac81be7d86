package com.dorrarex.kts.gui.settings;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

/**
 * List fragment that reports a click on a row as the selection of its position.
 */
public abstract class BaseListFragment extends ListFragment {

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        onItemSelected(position);
    }

    public abstract void onItemSelected(int position);
}
