package com.evvania.gui;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

import com.evvania.kmsshared.AntiTheftUtils;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.kmsshared.settings.AppSettings;

public abstract class KMSBaseListActivity extends ListActivity
{
	// Id of the pending error dialog (see PendingErrorDialog)
	private int pendingDialogId = 0;

	protected KMSBaseListActivity() 
	{
	}
	
	protected final void setContentAndBackground(int layoutResId, int bkgResId)
	{
		Window window = getWindow();
		// Window features must be requested before setContentView, otherwise Android throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFormat(PixelFormat.RGBA_8888);
        window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		setContentView(layoutResId);
		// A bkgResId of 0 means there is no background view to dither.
		if(bkgResId != 0)
		{
			View topLayout = findViewById(bkgResId);
			topLayout.getBackground().setDither(true);
		}
		applyTheme();
		
		if(getHelpTopic() == 0)
		{	// if there is no help topic | hide menu key
			window.clearFlags(0x08000000 /* FLAG_NEEDS_MENU_KEY */);
		}
	}

	@Override public void onPause()
	{
    	KMSApplication app = (KMSApplication)getApplication();
    	
    	app.onActivityStopped();
 
    	super.onPause();
	}
	
	@Override public void onResume()
	{
		AntiTheftUtils.checkState(this);
		
    	KMSApplication app = (KMSApplication)getApplication();
    	
    	// Close when the application is locked
    	AppSettings settings = (AppSettings)ServiceLocator.getInstance().get(6);
    	// finish() does not return early, so the rest of onResume, including super.onResume, still
    	// runs.
    	if(settings.isLocked)
    	{	
    		finish();
    	}
    	
    	app.onActivityStateChanged(false);
    	
    	// The code is asked for only when this is the application's single counted activity, the
    	// app is idle, and this is not a KMSCommonUserActionActivity. NO_HISTORY keeps the code
    	// screen off the back stack.
    	if(app.getActivityCount() == 1)
		{
			if(app.isIdle() && (this instanceof KMSCommonUserActionActivity == false))
			{
				// ask for the code before continuing
				Intent i = new Intent(this, KMSEnterCodeActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				i.putExtra("com.evvania.gui.entercodemode", 3);
				i.putExtra("com.evvania.gui.entercodenonext", true);
				startActivity(i);
			}
		}    	
		
		super.onResume();
	}
	
	@Override public boolean onCreateOptionsMenu(final Menu menu)
	{
		boolean handled = false;
		// Returning false when there is no help topic means no options menu is shown.
		if(getHelpTopic() != 0)
		{
			final MenuInflater inflater = this.getMenuInflater();
			inflater.inflate(R.menu.kms_menu, menu);
			handled = true;
		}
		return handled;
	}
	
	@Override public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean handled = false;
		
        switch (item.getItemId())
        {
	        case R.id.itemHelp:
	        	//show help
	        	Intent i = new Intent(this, KMSHelpActivity.class);
	        	i.putExtra("com.evvania.gui.helpid", getHelpTopic());
	            startActivity(i);
	            handled = true;
	            break;
        }
	    return handled;
	}
	
	@Override protected Dialog onCreateDialog(final int id)
	{
		Dialog dialog = null;
        switch (id)
        {
	        // Reads pendingDialogId under the same lock that showErrorDialog writes it. With an id
	        // of 0 no dialog is built and null is returned.
	        case 243:
	        	synchronized (this)
	        	{
	        		if (pendingDialogId != 0)
	        			dialog = new PendingErrorDialog(this, pendingDialogId);
				}
	        	break;

	        default:
	        	dialog = super.onCreateDialog(id);
        }
        return dialog;
	}	
	
	/** 
	 * Shows the pending error dialog with the given id.
	 */
	public final void showErrorDialog(int id)
	{
		AppSettings appSettings = (AppSettings)ServiceLocator.getInstance().get(6);
		// The screens' hints (R.array.hint_*): with hints off in the additional settings nothing is
		// shown and the pending id is left unchanged.
		if (appSettings.hintsEnabled)
		{
			synchronized (this)
			{
				pendingDialogId = id;
			}
			showDialog(243);
		}
	}
	
	private void applyTheme()
	{
		ThemeHelper.apply(this, getHelpTopic());
	}
	
	protected abstract int getHelpTopic();
}
