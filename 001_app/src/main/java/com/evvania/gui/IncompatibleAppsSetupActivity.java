/*
 * A setup step shown while other device administrators are active. It lists their app names, and
 * the disable button opens a system settings screen for the first one. While admins remain, each
 * onResume reloads the list and, if launchPending is set, opens a screen again. Once none remain,
 * onResume moves on to KMSEnterCodeActivity, while Next asks for confirmation in dialog 100 if
 * admins are still active. lastAdminPackage ends the launches when the same admin comes up twice
 * in a row.
 */
package com.evvania.gui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;

import java.util.Iterator;
import java.util.List;

import android.app.AlertDialog;
import app.core.DeviceAdminHelper;
import app.core.StringUtils2;

/**
 * Incompatible apps setup workflow 
 */
public class IncompatibleAppsSetupActivity extends KMSBaseActivity implements View.OnClickListener
{
	/**
	 * Tried in order. Only the first entry takes the admin component as an extra, and the first
	 * target that starts ends the attempt.
	 */
	private static final ComponentSpec[] settingsTargets =
    {
    	new ComponentSpec("com.android.settings.DeviceAdminAdd", true),
    	new ComponentSpec("com.android.settings.DeviceAdminSettings", false),
    	new ComponentSpec("com.android.settings.Settings", false),
    };
	
	private List conflictingComponents;
	
	/**
	 * Package of the admin last passed to the add screen; it is cleared when the same package
	 * would be sent again.
	 */
	private String lastAdminPackage;

	private boolean launchPending;
	
	public static void openEnterCode(IncompatibleAppsSetupActivity activity)
	{
		activity.openEnterCode();
	}
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setupContentView(R.layout.incompatible_apps_setup, R.id.topLayout);
		
		TextView caption = (TextView) findViewById(R.id.textView1);
		TextView info = (TextView) findViewById(R.id.textView2);
		Button nextButton = (Button) findViewById(R.id.btnNext);
		Button disableButton = (Button) findViewById(R.id.disableBtn);
		
		caption.setText(R.string.str_incompatiple_apps_title);
		info.setText(R.string.str_incompatiple_apps_info);
		
		nextButton.setOnClickListener(this);
		disableButton.setOnClickListener(this);
		
		loadIncompatibleList();
	}
	
	@Override public void onResume()
	{
		// No other admin is left, so openEnterCode runs and also finishes this screen.
		if (!DeviceAdminHelper.hasOtherActiveAdmin(this))
		{
			openEnterCode();
		}
		else
		{	// analyze our conflicting components
			loadIncompatibleList();
			
			if (launchPending)
				launchSettingsScreens();
		}
		
		super.onResume();
	}
	
	private void loadIncompatibleList()
	{
		conflictingComponents = DeviceAdminHelper.getActiveUsableAdmins(this);
		
		if (conflictingComponents != null)
		{
			StringBuffer sb = new StringBuffer();
			for (Iterator i = conflictingComponents.iterator(); i.hasNext();)
			{
				ComponentName cn = (ComponentName)i.next();
				PackageManager pm = getPackageManager();
				ApplicationInfo ai = null;
				// A package that can't be found is shown as "(unknown)". Each name becomes a bold
				// bullet line in the HTML passed to Html.fromHtml.
				try { ai = pm.getApplicationInfo(cn.getPackageName(), 0); } catch (PackageManager.NameNotFoundException err){};
				String appName = ai != null ? (String)pm.getApplicationLabel(ai) : "(unknown)";
				sb.append("<b>&#149; ").append(appName).append("</b><br>");
			}
			TextView incompatibleList = (TextView) findViewById(R.id.incompatible_list);
			incompatibleList.setText(Html.fromHtml(sb.toString()));
		}
	}
	
	@Override public Dialog onCreateDialog(int id)
	{
		Dialog dialog;
				
		switch (id)
		{
			case 100:
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.str_incompatiple_apps_warning_dialog_title)
					.setMessage(R.string.str_incompatiple_apps_warning_dialog_info)
					.setPositiveButton(R.string.str_incompatiple_apps_warning_dialog_yes, new DisableConfirmListener(this))
					.setNegativeButton(R.string.str_incompatiple_apps_warning_dialog_no, null)
					.create();
				
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	
	private void onNextPressed()
	{
		if (DeviceAdminHelper.hasOtherActiveAdmin(this))
		{
			showDialog(100);
		}
		else
		{
			openEnterCode();
		}
	}
	
	private void openEnterCode()
	{
		Intent i = new Intent(this, KMSEnterCodeActivity.class);
		startActivity(i);
		finish();		
	}
	
	private void launchSettingsScreens()
	{
        Intent intent = new Intent();
        // Set before the loop so onResume retries even if no target starts. It is cleared only
        // when the same admin would be requested again.
        launchPending = true;
        
        intent.setAction(Intent.ACTION_VIEW);
        
        for (int i=0; i<settingsTargets.length; i++)
        {
        	intent.setClassName("com.android.settings", settingsTargets[i].componentName);
        	
        	if (settingsTargets[i].requiresAdmin)
        	{
        		ComponentName conflict = (ComponentName)conflictingComponents.get(0);
        		// Example: on the first pass with admin package P, the intent carries P and P is
        		// recorded. If P is still first on the next resume, nothing is launched and both
        		// fields reset, so the same screen is not reopened again and again.
        		if (StringUtils2.isEmpty(lastAdminPackage) || !lastAdminPackage.equals(conflict.getPackageName()))
        		{
        			intent.putExtra("android.app.extra.DEVICE_ADMIN", conflict);
        			lastAdminPackage = conflict.getPackageName();
        		}
        		else
        		{	// same admin requested again - stop launching
        			lastAdminPackage = null;
        			launchPending = false;
        			break;
        		}
        	}
        	else
        	{
        		// The same Intent object is reused, so the extra left by the first target is
        		// removed for the others.
        		intent.removeExtra("android.app.extra.DEVICE_ADMIN");
        	}
        	
        	// The first target that starts ends the loop. One that throws, for example because the
        	// component does not exist, moves the loop on to the next target.
        	try
        	{
        		startActivity(intent);
        		break;
        	}
        	catch (Exception err)
        	{	// could not start - try next target
        		continue;
        	}
        }
    }
	
	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnNext:
			onNextPressed();
			break;
			
		case R.id.disableBtn:
			launchSettingsScreens();
			break;
		}
	}	

	@Override protected final int getMenuResId()
	{
		return 0;
	}

	protected final boolean hasActionBar()
	{
		return false;
	}

	@Override
	public int getHelpMode() {
		return 0;
	}
}
