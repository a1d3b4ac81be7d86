/*
 * Web filter categories pane on SettingsDetailBase, titled from the categories string. Its content
 * is an empty LinearLayout; it returns -1 for its settings id, refreshes nothing per item and
 * gives no dialogs. settings and filterSettings come from CategoriesPaneInjector, not the
 * constructor.
 */
package app.core;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvania.R;

/** The web filter categories pane (view id 22 of FragmentFactory). */
public class CategoriesPane extends SettingsDetailBase {
    /**
     * Set by CategoriesPaneInjector.injectMembers; null until injection runs.
     */
    PrefsStore settings;
    WebFilter filterSettings;

    public CategoriesPane(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        return new LinearLayout(context);
    }

    @Override
    public int getSettingsId() {
        return -1;
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.str_g1_categories_title);
    }

    @Override
    protected void refreshItem(int position) {
    }

    @Override
    public Dialog createDialog(int dlgId) {
        // Returns null for every dialog id.
        return null;
    }
}
