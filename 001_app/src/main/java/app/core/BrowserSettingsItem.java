/*
 * Settings list row that shows one installed browser. Its label and icon are read from the package
 * manager when the view is created, and the enabled and default flags are fixed at construction.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.R;

public class BrowserSettingsItem extends SettingsItem {
    private final ApplicationInfo appInfo;
    private Context context;
    private boolean enabled;
    private boolean isDefault;

    public BrowserSettingsItem(Context context, ApplicationInfo applicationInfo, boolean enabled, boolean isDefault) {
        super(false);
        this.context = context;
        this.appInfo = applicationInfo;
        this.enabled = enabled;
        this.isDefault = isDefault;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup, ItemListener itemListener, Object tag) {
        // Always inflates a fresh row and ignores the recycled view passed in. It never attaches
        // the item listener or the tag, so the list's listener gets no clicks from this row.
        BrowserInfoView browserInfoView = (BrowserInfoView) layoutInflater.inflate(R.layout.item_settings_browser, viewGroup, false);
        PackageManager packageManager = this.context.getPackageManager();
        browserInfoView.setBrowserTitle(packageManager.getApplicationLabel(this.appInfo));
        browserInfoView.setBrowserIconDrawable(packageManager.getApplicationIcon(this.appInfo));
        browserInfoView.setBrowserEnabled(this.enabled);
        browserInfoView.setDefault(this.isDefault);
        return browserInfoView;
    }
}
