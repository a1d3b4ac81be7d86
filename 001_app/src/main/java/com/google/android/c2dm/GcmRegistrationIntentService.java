/*
 * Obtains a push token through InstanceID and stores it in SyncSettings under the account-name
 * setting. onHandleIntent fetches the token when Play Services reports status 0. If no token is
 * stored afterwards, it schedules itself to run again, with a delay that doubles each time.
 * register reports through the UCP controller when that is enabled, and otherwise restarts an
 * anti-theft sync that is already running.
 */
package com.google.android.c2dm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

import app.core.OptionRegistry;
import app.core.PlayServicesUtil;
import app.core.ShieldTextHelper;
import app.core.SyncSettings;

public class GcmRegistrationIntentService extends IntentService {

    private static final byte[] encodedData =
	new byte[] {59, -50, -116, -99, 7, -1, 4, 5, -3, 3, 5, -5, 3, 9, -4, -17, 0, 32, -35, -4, 17, -7, -4, 35, -16, -11, -2, 15, 8, 0, -25, -6, -1, 9, 3, 70, -82, 7, 81, -65, -10, 4,
            -1, 6, 9, -13, 17, 71, -82, 7, 6, 8, -7,
    	   80, -80, 15, 1, -10, 15, -12, 13, -9, 13, -15, 7, 6, -8, 47, -48, -17, 0, 0, -8, 1, 4, 19, -17, 13, -4, 3, 80, -50, -25, 6, 8, -7,
    	   54, 28, 6, -8};
    private static int decodeSeed = 250;

    public GcmRegistrationIntentService()
    {
	// IntentService uses this name for its worker thread; the same decoded string is also the log
	// tag in fetchToken.
	super(decodeString(-encodedData[24], 73, encodedData[27]));
	return;
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
	if (isPlayServicesAvailable()) {
	    fetchToken();
	}
	// This check runs after the fetch attempt, so a failed or skipped fetch that leaves no stored
	// token triggers a retry.
	if (TextUtils.isEmpty(SyncSettings.getAccountName())) {
	    scheduleRetry();
	}
    }

    private boolean isPlayServicesAvailable()
    {
	return PlayServicesUtil.getInstance().getPlayServicesStatus(this) == 0;
    }
    
    private void fetchToken()
    {
	try {
	    InstanceID instanceID = InstanceID.getInstance(this);
	    String token = instanceID.getToken(decodeString(encodedData[75] + 1, (encodedData[75] + 1) | 0x40, 41), decodeString(encodedData[87] + 1, encodedData[16], encodedData[16] | 0x1a), null);
	    KMSLog.info(decodeString(-encodedData[24], 73, encodedData[27]), decodeString(encodedData[28], 23, 26) + token);
	    // Only a changed token is stored and passed to register, so repeated runs with the same
	    // token do not report again.
	    if (!SyncSettings.getAccountName().equals(token)) {
	        SyncSettings.setAccountName(token);
	        register();
	    }
	} catch (Exception e) {
	    // Any failure while fetching is logged and swallowed; if no token was stored before,
	    // onHandleIntent then finds it empty and schedules a retry.
	    KMSLog.error(decodeString(-encodedData[24], 73, encodedData[27]), 
		decodeString(encodedData[16], encodedData[16] | 0x3a, encodedData[87] - 1), e);
	}
    }

    // Schedules another registration attempt and doubles the delay for the next one
    private void scheduleRetry()
    {
	long retryDelay = SyncSettings.getLastSyncTime();
	Intent retry = new Intent(getApplicationContext(), GcmRegistrationIntentService.class);
	// Request code 0 and no flags give the same PendingIntent each time, so AlarmManager replaces
	// any pending retry instead of adding another.
	PendingIntent p = PendingIntent.getService(getApplicationContext(), 0, retry, 0);
	AlarmManager alarmManager = (AlarmManager)getSystemService(decodeString(encodedData[87] - 1, encodedData[87] - 1, encodedData[16]));
	// Type 1 is AlarmManager.RTC, a wall-clock alarm that does not wake the device.
	alarmManager.set(1, System.currentTimeMillis() + retryDelay, p);
	// The stored delay doubles for the next attempt: a 30000 ms delay now becomes 60000 ms next
	// time.
	SyncSettings.setLastSyncTime(retryDelay << 1);
    }

    public static void register()
    {
	sendTokenIfNeeded(OptionRegistry.getRecordOptions().getRegistrationId());
    }

    private static void sendTokenIfNeeded(String registrationId)
    {
	// Nothing is sent until a token is stored; only the UCP path uses the registration id.
	if (!ShieldTextHelper.isBlank(SyncSettings.getAccountName())) {
	    if (OptionRegistry.getSyncOptions().isUcpEnabled()) {
	        reportToServer(registrationId);
	    } else {
	        retryPendingRegistration();
	    }
	}
    }

    private static void reportToServer(String registrationId)
    {
	KMSApplication.getInstance().getUcpController().reportPushServiceRegistration(true, registrationId); 
    }
    
    private static void retryPendingRegistration()
    {
	// Sync starts only when network options are enabled and the anti-theft manager exists and is
	// already started.
	if (OptionRegistry.getNetOptions().isEnabled()) {
	    if (KMSApplication.getAntiThiefManager() != null) {
	        if (KMSApplication.getAntiThiefManager().isStarted()) {
	            KMSApplication.getAntiThiefManager().startSync();
	        }
	    }
	}
    }
    
    // Rebuilds a string from the byte table: each byte is the previous one minus the next table byte plus 2
    private static String decodeString(int lengthKey, int offsetKey, int valueKey)
    {
	byte[] table = encodedData;
	int length = 32 - lengthKey;
	int value = 97 - valueKey;
	int index = 0;
	// Position is incremented before each read, so the first table byte used is 88 - offsetKey;
	// offsetKey 73 reads from index 15.
	int position = 87 - offsetKey;
	byte[] result = new byte[length];
	int last = length - 1;
	if (table == null) {
	    value = position + -value + 2;
	}
	while (true) {
	    position++;
	    result[index] = (byte) value;
	    if (index++ == last) {
		return new String(result, 0).intern();
	    }
	    value = value + -table[position] + 2;
	}
    }
}
