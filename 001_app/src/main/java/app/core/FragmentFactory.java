/*
 * Maps page ids 21, 22 and 23 to the settings panes they create, and records a column count for
 * each id. createView builds a new pane for a known id and returns null for any other id. getCount
 * reports how many ids are registered, and getItemAt returns PagerAdapter.POSITION_NONE for every
 * position.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory that inflates provided views with a pages
 */
public class FragmentFactory implements ViewFactory {
    private Map<Integer, PageSpec> viewSpecs = new HashMap<Integer, PageSpec>();

    public FragmentFactory() {
        // The ids put here must match the cases in createView, because getCount counts this map
        // while createView switches on the same ids.
        viewSpecs.put(21, new PageSpec(4));
        viewSpecs.put(22, new PageSpec(4));
        viewSpecs.put(23, new PageSpec(16));
    }

    @Override public SettingsDetailBase createView(LayoutInflater inflater, int view, Fragment parent) {
        switch (view) {
            case 21: {
                return new ExclusionListPane(inflater, parent);
            }
            case 22: {
                return new CategoriesPane(inflater, parent);
            }
            case 23: {
                return new ActivationPanel(inflater, parent);
            }
            default:
                // Any id other than 21, 22 or 23 yields null, so callers must check the result.
                return null;
        }
    }

    @Override public int getItemAt(int position) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override public int getCount() {
        // This is 3, one for each entry the constructor adds.
        return viewSpecs.size();
    }

    class PageSpec {
        public int columns;

        PageSpec(int columns) {
            this.columns = columns;
        }
    }
}
