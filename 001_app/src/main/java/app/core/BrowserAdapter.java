/*
 * Lists browser apps as rows, with the primary list first and the extra list appended after it,
 * and maps positions across both lists. Each row is a BrowserInfoView showing the app's icon and
 * label from the PackageManager. Its status is positive for primary apps, and for extra apps only
 * when accessibility settings were on at the time the adapter was built.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norsavia.NorsaVia;
import com.evvania.R;

import java.util.Collections;
import java.util.List;

public class BrowserAdapter extends BaseAdapter {

    private List<ApplicationInfo> apps;
    private List<ApplicationInfo> extraApps;

    private LayoutInflater inflater;
    private PackageManager packageManager;
    private boolean accessibilityOn;

    public BrowserAdapter(Context context, List<ApplicationInfo> apps) {
        // An empty extra list makes the adapter cover only apps.
        this(context, apps, Collections.<ApplicationInfo> emptyList());
    }

    public BrowserAdapter(Context context, List<ApplicationInfo> apps, List<ApplicationInfo> extraApps) {
        inflater = LayoutInflater.from(context);
        packageManager = context.getPackageManager();
        this.apps = apps;
        this.extraApps = extraApps;
        // Read once here, so a later change in accessibility shows only after a new adapter is
        // created.
        accessibilityOn = NorsaVia.getAccessibility().isSettingsOn();
    }

    @Override
    public int getCount() {
        return apps.size() + extraApps.size();
    }

    @Override
    public Object getItem(int position) {
        return getApp(position);
    }

    public ApplicationInfo getApp(int position) {
        if (isExtra(position)) {
            // Example: with 3 apps, position 4 maps to extraApps index 1.
            return extraApps.get(position - apps.size());
        }
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires item_browser_info's root to be a BrowserInfoView, and recycled views
        // to come from this adapter.
        BrowserInfoView rowView = (BrowserInfoView) convertView;
        if (rowView == null) {
            rowView = (BrowserInfoView) inflater.inflate(R.layout.item_browser_info, parent, false);
        }

        ApplicationInfo info = getApp(position);
        rowView.setBrowserIconDrawable(packageManager.getApplicationIcon(info));
        rowView.setBrowserTitle(packageManager.getApplicationLabel(info));
        rowView.setBrowserEnabled(!isExtra(position) || accessibilityOn);

        return rowView;
    }

    private boolean isExtra(int position) {
        return position >= apps.size();
    }
}
