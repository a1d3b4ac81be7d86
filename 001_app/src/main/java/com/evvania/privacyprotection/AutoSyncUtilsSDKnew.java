/*
 * Reads and sets the device-wide master auto-sync switch through ContentResolver; the context is
 * used only for the broadcast sent after a change.
 */
package com.evvania.privacyprotection;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;


public class AutoSyncUtilsSDKnew 
	extends
		AutoSyncUtils
	implements
		Serializable
{

	private static final long serialVersionUID = 1L;

	@Override
	public boolean getCurrentAutoSyncState(Context context)
	{
		return ContentResolver.getMasterSyncAutomatically();
	}

	@Override
	public void toggleAutoSync(Context context, boolean id) 
	{
		ContentResolver.setMasterSyncAutomatically(id);
		// The sync status broadcast lets components listening for it refresh after the switch
		// changes.
		context.sendBroadcast(new Intent("com.android.sync.SYNC_CONN_STATUS_CHANGED"));
	}
	
}
