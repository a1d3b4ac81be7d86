/*
 * Handles the widget click broadcast by opening KMSEnterCodeActivity. It first checks, under the
 * same AppSettings class lock used by LicenseScheduler, whether an activation code is stored. With
 * no code the activity gets entry mode 1; otherwise it gets mode 3 plus a code-expiration flag.
 */
package com.evvania.gui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvania.gui.KMSEnterCodeActivity;

import com.evvania.kmsshared.settings.AppSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

public class WidgetEventsReceiver extends BroadcastReceiver
{	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals("com.evvania.gui.widget.CLICK")) {
			AppSettings settings = ((AppSettings) ServiceLocator.getInstance().getService(6));
			boolean showSecondStep;
			
			synchronized (AppSettings.class) {
				// A null code and an empty code are treated alike.
				showSecondStep = (settings.activationCode == null || settings.activationCode.length() == 0);
			}
			
			Intent enterCodeIntent = new Intent(context, KMSEnterCodeActivity.class);
			IntentFlags.applyTo(enterCodeIntent);
			if (showSecondStep)
			{
				enterCodeIntent.putExtra("com.evvania.gui.entercodemode", 1);
			}
			else
			{
				enterCodeIntent.putExtra("com.evvania.gui.entercodemode", 3);
				enterCodeIntent.putExtra("com.evvania.gui.codeexpiration", true);
			}
			context.startActivity(enterCodeIntent);
		}
	}
}
