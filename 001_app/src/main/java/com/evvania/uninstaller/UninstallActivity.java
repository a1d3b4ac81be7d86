package com.evvania.uninstaller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;

import java.util.ArrayList;
import java.util.List;


public class UninstallActivity extends KMSBaseActivity implements View.OnClickListener {
	
	public static void disableUninstaller(Context context) {
		// On API 8 and later this activity is only disabled, keeping other apps running; the
		// preferred-handler setup below runs only on older releases.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			ComponentName uninstallerName = new ComponentName("com.evvania", "com.evvania.uninstaller.UninstallActivity");
			context.getPackageManager().setComponentEnabledSetting(uninstallerName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
		} else {
			// Make this activity the preferred delete handler and remember the one it replaces
			Intent deleteIntent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:"));
			List<ResolveInfo> allDeleteActivities = context.getPackageManager().queryIntentActivities(deleteIntent, 0);

			ArrayList<ComponentName> deleteReceivers = new ArrayList<ComponentName>();
			ComponentName thisApp = new ComponentName("com.evvania", "com.evvania.uninstaller.UninstallActivity");
			ComponentName highestPriorityNotUs = null;
			int highestPriority = 0;
			for (ResolveInfo ri : allDeleteActivities) {
				ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
				deleteReceivers.add(cn);
				if (!thisApp.equals(cn)) {
					// This keeps the last other handler in query order, not the one with the
					// highest match value.
					highestPriorityNotUs = cn;
				}
				if (ri.match > highestPriority) {
					highestPriority = ri.match;
				}
			}

			IntentFilter filter = new IntentFilter();
			filter.addAction(deleteIntent.getAction());
			filter.addDataScheme("package");
			filter.addCategory("android.intent.category.DEFAULT");
			ComponentName[] overallComponents = new ComponentName[deleteReceivers.size()];
			// Registering at one above the best match among all current delete handlers, including
			// this one, makes this activity the preferred choice.
			context.getPackageManager().addPreferredActivity(filter,
					highestPriority + 1,
					deleteReceivers.toArray(overallComponents),
					thisApp);

			saveOriginalUninstaller(highestPriorityNotUs);
		}
	}

	private static void saveOriginalUninstaller(ComponentName uninstaller) {
		UninstallerSettings info = (UninstallerSettings) SettingsStorage.getInstance().getSection(6);
		// Locking on the class keeps load, change and save together so concurrent callers don't
		// overwrite each other.
		synchronized (UninstallerSettings.class) {
			info.load();
			info.className = uninstaller.getClassName();
			info.packageName = uninstaller.getPackageName();
			info.save();
		}
	}

	private static ComponentName loadOriginalUninstaller() {
		UninstallerSettings info = (UninstallerSettings) SettingsStorage.getInstance().getSection(6);
		String className;
		String packageName;
		synchronized (UninstallerSettings.class) {
			info.load();
			className = info.className;
			packageName = info.packageName;
		}
		// A missing or empty name means there is no handler to forward to.
		if (className == null || className.length() <= 0 || packageName == null || packageName.length() <= 0) {
			return null;
		}
		return new ComponentName(packageName, className);
	}
	
	protected final int getLayoutId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Intent.ACTION_DELETE.equals(getIntent().getAction())) {
			final String url = getIntent().getDataString();
			// Any data string containing "com.evvania" counts as deleting this app.
			final boolean deleteKMS = (url.indexOf("com.evvania") >= 0);

			if (deleteKMS) {
				// With protection off, this app's own removal passes straight through.
				if (!((UninstallProtectionSettings) SettingsStorage.getInstance().getSection(4)).enabled) {
					forwardToOriginalUninstaller(getIntent());
					return;
				}

				setContentView(R.layout.uninstall);
				((Button) this.findViewById(R.id.btn_close)).setOnClickListener(this);
			} else {
				forwardToOriginalUninstaller(getIntent());
			}
		}
	}

	private void forwardToOriginalUninstaller(Intent intent) {
		ComponentName uninstaller = loadOriginalUninstaller();
		if (uninstaller != null) {
			Intent mvtIntent = new Intent();
			mvtIntent.setComponent(uninstaller);
			mvtIntent.setDataAndType(intent.getData(), intent.getType());
			mvtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mvtIntent);
		}
		// Always finishes, so an uninstall request is dropped when no handler was saved.
		finish();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
