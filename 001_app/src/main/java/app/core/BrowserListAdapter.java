/*
 * Lists browser apps in a compact row layout and makes each row clickable through its own
 * BrowserItemClickListener, built from this adapter and the row's ApplicationInfo. Each row caches
 * its icon and label views in a ViewHolder stored as the view tag, so recycled rows skip the view
 * lookups.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.R;

import java.util.List;

public class BrowserListAdapter extends BaseAdapter {
    private List<ApplicationInfo> apps;

    private PackageManager packageManager;
    private LayoutInflater inflater;
    /**
     * Package-visible and never read inside this class.
     */
    Dialog dialog;

    static class ViewHolder {
        public TextView label;
        public ImageView icon;

        private ViewHolder() {}
    }

    public BrowserListAdapter(Context context, List<ApplicationInfo> apps, Dialog dialog) {
        super();
        this.apps = apps;
        this.inflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager();
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return getApp(position);
    }

    public ApplicationInfo getApp(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each position, which BaseAdapter
        // answers with true.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        if (rowView == null) {
            rowView = this.inflater.inflate(R.layout.item_browser_small, parent, false);

            holder = new ViewHolder();
            holder.icon = (ImageView) rowView.findViewById(R.id.browser_icon);
            holder.label = (TextView) rowView.findViewById(R.id.browser_title);
            rowView.setTag(holder);
            // Click handling sits on the row view itself, not on the list's item click callback.
            rowView.setClickable(true);
        } else {
            // Recycled rows come from the branch above, which stored the ViewHolder as the tag.
            holder = (ViewHolder) convertView.getTag();
        }
        ApplicationInfo info = getApp(position);

        holder.icon.setImageDrawable(this.packageManager.getApplicationIcon(info));
        holder.label.setText(this.packageManager.getApplicationLabel(info));

        // A new listener is set on every bind, so a recycled row points to the app it now shows
        // rather than the one it showed before.
        rowView.setOnClickListener(new BrowserItemClickListener(this, info));

        return rowView;
    }

}
