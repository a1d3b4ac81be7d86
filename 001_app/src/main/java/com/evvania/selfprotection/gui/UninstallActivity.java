/*
 * Shows the screen that stands between the user and an uninstall, asking first for the stored
 * secret code and then, in a second stage, for removal of device admin rights. The stage field
 * moves from 1 to 2 only in checkDeviceAdmin, and Button01 behaves differently in each stage.
 * Button02 and the back key cancel: they clear the KMSApplication enabled flag and either finish
 * or go to the home screen. Every path that goes ahead ends in finishUninstall, which may first
 * open the privacy protection screen and then runs again from onActivityResult.
 */
package com.evvania.selfprotection.gui;

import app.core.CallSmsBlocker;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.antispam.ContactsBlocker;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.gui.PrivacyProtectionActivity;

import java.util.List;

import com.evvania.kmsshared.AntiTheftUtils;
import app.core.DeviceAdminHelper;
import app.core.StringUtils2;
import common.AppConfig;

public class UninstallActivity extends KMSBaseActivity implements View.OnClickListener
{
	/**
	 * Package or app name taken from the launching intent; when not blank it is passed to
	 * unblockApp on cancel or completion.
	 */
	private String blockedApp;
	private boolean launchedFromAd;
	/**
	 * 1 asks for the code; 2 asks to remove device admin. checkDeviceAdmin is the only place that
	 * sets it to 2.
	 */
	private int stage = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setupContentView(R.layout.uninstall, 0);

		((Button)findViewById(R.id.Button02)).setOnClickListener(this);
		((Button)findViewById(R.id.Button01)).setOnClickListener(this);

		blockedApp = getIntent().getStringExtra("com.evvania.uninstall.blockedapp");
		
		launchedFromAd = getIntent().getBooleanExtra("com.evvania.UninstallActivity.launchedFromAd", false);
	}
	
	/**
	 * With exactly one home activity, or a launcher override set, the plain home intent is used.
	 * With several and no override, the first match is targeted explicitly, so no launcher chooser
	 * is shown. With none, nothing happens and the activity stays open.
	 */
	private void returnToHome()
	{
		final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);

		final List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(homeIntent,
				0);

		if(resolveInfos.size() == 1 || AntiTheftUtils.getLauncherOverride(this) != null)
		{
			startActivity(homeIntent);
			finish();
		}
		else if(resolveInfos.size() > 0)
		{
			final ResolveInfo info = resolveInfos.get(0);
			homeIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);

			finish();
			startActivity(homeIntent);
		}
	}

	private void finishOrReturnHome()
	{
		if(launchedFromAd)
		{
			finish();
		}
		else
		{
			returnToHome();
		}
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		boolean handled;

		// Unlike Button02, back does not unblock blockedApp.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			getApplication();
			KMSApplication.setEnabled(false);

			finishOrReturnHome();

			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	public final boolean isActionBarEnabled()
	{
		return false;
	}

	@Override
	public final int getHelpMode()
	{
		return 0;
	}

	/**
	 * Runs when the activity comes back from being stopped, such as after the code entry screen
	 * closes. It moves on only while still in stage 1 and the enabled flag is still set.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();

		getApplication();

		if(stage == 1 && KMSApplication.isEnabled())
		{
			checkDeviceAdmin();
		}
	}

	@Override
	public void onClick(View target)
	{
		if(target.getId() == R.id.Button01)
		{
			if(stage == 1)
			{
				// The secret code the code entry screen stores (Utils.setPassword).
				final String code = AppConfig.getDataStore().getPasswordHash();
				// With no code stored, the code step is skipped and the device admin check runs at
				// once.
				if(code != null && code.length() > 0)
				{
					final Intent codeIntent = new Intent(this, KMSEnterCodeActivity.class);
					codeIntent.putExtra("com.evvania.gui.entercodemode", 3);
					codeIntent.putExtra("com.evvania.gui.codeexpiration", false);
					codeIntent.putExtra("com.evvania.gui.unblockuninstall", true);
					codeIntent.putExtra("com.evvania.gui.entercodenonext", true);
					codeIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					codeIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					codeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					codeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(codeIntent);
				}
				else
				{
					checkDeviceAdmin();
				}
			}
			else
			{
				// Stage 2: removes admin rights and goes on with the uninstall.
				DeviceAdminHelper.removeDeviceAdmin(this.getApplicationContext());
				finishUninstall();
			}
		}
		else if(target.getId() == R.id.Button02)
		{
			final KMSApplication app = (KMSApplication)getApplication();
			KMSApplication.setEnabled(false);

			if(!StringUtils2.isBlank(blockedApp))
			{
				app.unblockApp(blockedApp);
			}

			finishOrReturnHome();
		}
	}

	private void checkDeviceAdmin()
	{
		// Goes straight to finishUninstall when protection is not required or admin is not active.
		// Otherwise it relabels the text and both buttons and enters stage 2.
		if(!AntiTheftUtils.isProtectionRequired()
				|| !DeviceAdminHelper.isDeviceAdminActive(this.getApplicationContext()))
		{
			finishUninstall();
		}
		else
		{
			final TextView text = (TextView)findViewById(R.id.infoText);
			text.setText(R.string.str_disable_deviceadmin_text);
			final Button button1 = (Button)findViewById(R.id.Button01);
			button1.setText(R.string.str_disable_deviceadmin_continue);
			final Button button2 = (Button)findViewById(R.id.Button02);
			button2.setText(R.string.str_disable_deviceadmin_cancel);
			stage = 2;
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// 100 is the request code used in launchPrivacyProtection. Any result re-enters
		// finishUninstall, which opens that screen again for as long as isDataHidden stays true.
		if(requestCode == 100)
		{
			finishUninstall();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean launchPrivacyProtection()
	{
		if(CallSmsBlocker.isDataHidden(this))
		{
			final Intent intent = new Intent(this, PrivacyProtectionActivity.class);
			startActivityForResult(intent, 100);

			return true;
		}

		return false;
	}

	/**
	 * Does nothing else while the privacy screen is launched. The enabled flag is kept when the
	 * screen was launched from an ad.
	 */
	private void finishUninstall()
	{
		if(!launchPrivacyProtection())
		{
			final KMSApplication app = (KMSApplication)getApplication();
			if(!StringUtils2.isBlank(blockedApp))
			{
				app.unblockApp(blockedApp);
			}

			if(!launchedFromAd)
			{
				KMSApplication.setEnabled(false);
			}

			ContactsBlocker.blockContacts(this);
		}
	}

}
