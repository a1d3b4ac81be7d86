/*
 * A settings pane that lists the web filter's exclusions from the shared ExclusionList.
 * createContentView inflates a list, adds a header whose add action goes to
 * WebFilterStartListener, and fills the rows through ExclusionAdapter, which reads the list's size
 * and entries afresh on each call. Menu choices go to WebFilterItemDialogListener, and
 * createDialog builds the clear-all confirmation for DIALOG_CLEAR. onSettingsUpdated only asks the
 * adapter to redraw, so changes made to the list elsewhere appear after it is called.
 */
package app.core;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.components.urlfilter.ExclusionList;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

/**
 * The web filter exclusion list pane (view id 21 of FragmentFactory): the addresses the filter lets
 * through, a header whose button adds one, and a menu per entry (edit, delete, delete all).
 */
public class ExclusionListPane extends SettingsDetailBase {
    /** Dialog id of the "delete all" confirmation (menu choice 2 calls onError(1)). */
    static final int DIALOG_CLEAR = 1;
    /**
     * Set in createContentView, which must run before onSettingsUpdated uses it.
     */
    ExclusionAdapter adapter;

    public ExclusionListPane(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.kts_settings_detail_description, parent, false);
        ListView list = (ListView) root.findViewById(R.id.settingsDetailListView);
        AddExclusionHeader header = new AddExclusionHeader(context.getString(R.string.r2libui_exclusions_title),
                context.getString(R.string.r2libui_exclusions_subtitle), context.getString(R.string.r2libui_exclusions_add),
                new WebFilterStartListener(this));
        // With a header added, list positions are one ahead of adapter positions; the row
        // listeners get the adapter position from getView, so they are not affected by that
        // offset.
        list.addHeaderView(header.createView(layoutInflater, null, list, null, null));
        adapter = new ExclusionAdapter();
        list.setAdapter(adapter);
        return root;
    }

    /** Opens the menu of the entry at this position. */
    void showItemMenu(View view, int position) {
        // The title is the entry's address at this position, so the position must be within the
        // list's current size.
        new AlertDialog2.Builder(context)
                .setTitle(ExclusionList.getInstance(KMSApplication.appContext).get(position).getUrl())
                .setItems(R.array.r2libui_exclusion_item_actions, new WebFilterItemDialogListener(this, position))
                .create().show();
    }

    @Override
    public void onSettingsUpdated() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getSettingsId() {
        return -1;
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.r2libui_exclusions_title);
    }

    @Override
    protected void refreshItem(int position) {
    }

    @Override
    public Dialog createDialog(int dlgId) {
        // Any other id gives null, and no dialog is built.
        if (dlgId != DIALOG_CLEAR) {
            return null;
        }
        // Cancel only closes the dialog; the clear button hands over to WebFilterClearListener.
        return new AlertDialog2.Builder(context)
                .setTitle(R.string.r2libui_exclusions_clear_title)
                .setNegativeButton(R.string.r2libui_exclusions_cancel, null)
                .setPositiveButton(R.string.r2libui_exclusions_clear, new WebFilterClearListener(this))
                .create();
    }

    /** The rows of the exclusion list; a click or a long press on a row opens its menu. */
    class ExclusionAdapter extends BaseAdapter {
        final ExclusionListPane pane = ExclusionListPane.this;

        @Override
        public int getCount() {
            return ExclusionList.getInstance(KMSApplication.appContext).size();
        }

        @Override
        public Object getItem(int position) {
            return ExclusionList.getInstance(KMSApplication.appContext).get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when an entry is added or deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; the listeners are set again on each bind,
            // so a reused row always points at its current position.
            View row = convertView != null ? convertView
                    : layoutInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            ExclusionList.Exclusion exclusion = (ExclusionList.Exclusion) getItem(position);
            ((TextView) row.findViewById(android.R.id.text1)).setText(exclusion.getUrl());
            ((TextView) row.findViewById(android.R.id.text2)).setText(exclusion.getName());
            row.setOnClickListener(new ExclusionItemClickListener(this, position));
            row.setOnLongClickListener(new ExclusionItemLongClickListener(this, position));
            return row;
        }
    }
}
