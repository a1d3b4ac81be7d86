/*
 * Handles a tap on one browser entry in the accessibility dialog's grid: it launches that app by
 * package name, then dismisses the dialog held by its owning adapter.
 */
package app.core;

import android.content.pm.ApplicationInfo;
import android.view.View;

import com.evvania.kmsshared.AntiTheftUtils;

class BrowserItemClickListener implements View.OnClickListener {
    final BrowserListAdapter owner;
    final ApplicationInfo info;

    BrowserItemClickListener(BrowserListAdapter browserListAdapter, ApplicationInfo applicationInfo) {
        this.owner = browserListAdapter;
        this.info = applicationInfo;
    }

    @Override
    public void onClick(View view) {
        AntiTheftUtils.launchPackage(this.info.packageName);
        // Dismissal follows the launch, so the chooser closes once the browser start has been
        // requested.
        this.owner.dialog.dismiss();
    }
}
