package com.google.android.c2dm;

import android.os.Bundle;
import android.os.PowerManager;

import com.google.android.gms.gcm.GcmListenerService;
import com.dorrarex.kts.antitheft.remoting.CommandManager;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

import app.core.DeviceIdentity;
import app.core.LicenseActivator;
import app.core.LicenseQuery;
import app.core.OptionRegistry;
import app.core.PermissionChecker;
import app.core.PermissionHelper;

public class GcmMessageListenerService extends GcmListenerService {

    private static final byte[] encodedData = new byte[] {35, -7, 78, 5, 17, -17, 9, 6, -4, 10, 18, -19, -3, -7, -4, 10, -45, 45, 24, 14, 0, -18, 6, -2, -69, 38, 44, -3, -2, -51, -26, -8, 14, 0, -18, 6, -2, 28, 10, -32, 24, 14,
        0, -18, 6, -2, -25, 29, 10, 1, -15, 9, -9, 13, -31, 18, 13, 4, -13, -6, 2, -8, 15, 15, -19, -3, -6, 2, 9, 5, -14, 26, -20, -6, 20, 6, -13, -13, -4, 3, 21, -4, 10, -45, 69, 17, -17, 9, 6, -58, -26};
    private static int decodeSeed = 93;

    @Override
    public void onMessageReceived(String from, Bundle data)
    {
	// The finally block releases the wake lock even when processing throws, so it is never left
	// held.
	PowerManager.WakeLock wakeLock = DeviceIdentity.acquireWakeLock(this, decodeString(encodedData[79], -encodedData[11], encodedData[10]));
	try {
	    processMessage(from, data);
	} finally {
	    DeviceIdentity.releaseWakeLock(wakeLock);
	}
    }
    
    private void processMessage(String from, Bundle data)
    {
	String what = data.getString(decodeString(-encodedData[49], encodedData[57], encodedData[74]));
	String text = data.getString(decodeString(encodedData[71], encodedData[20], encodedData[10]));
	KMSLog.debug(decodeString(-encodedData[39], -encodedData[11], encodedData[20]), decodeString(encodedData[6], -encodedData[11], -encodedData[1]) + from);
	KMSLog.debug(decodeString(-encodedData[39], -encodedData[11], encodedData[20]), decodeString(decodeSeed & 494, -encodedData[11], encodedData[19]) + what);
	// An uninitialized app is initialized only when the settings permissions are granted.
	// Otherwise the message is dropped with no further action.
	if (!KMSApplication.getInstance().isInitialized()) {
	    if (!PermissionChecker.hasPermissions(KMSApplication.appContext, PermissionHelper.settingsPermissions)) {
	        return;
	    }
	    KMSApplication.getInstance().initialize();
	}
	// The constant is the receiver, so a missing key, where getString gives null, simply fails the
	// match.
	if (decodeString(56, encodedData[10], encodedData[57]).equals(what)) {
	    KMSApplication app = KMSApplication.getInstance();
	    LicenseQuery query = app.getLicenseController().getLicenseQuery();
	    // Only query types that are LicenseActivator can request activation. Any other type makes
	    // this message a no-op.
	    if (query instanceof LicenseActivator) {
		((LicenseActivator)query).requestActivation(app.getApplicationContext());
	    }
	} else if (OptionRegistry.getSyncOptions().isUcpEnabled()) {
	    // On this branch the message only triggers a connect. The text field is not used.
	    KMSApplication.getInstance().getUcpController().connect();
	} else {
	    // With no running service, the command text is discarded rather than stored.
	    if (KMSApplication.getAntiThiefManager() == null) {
	        return;
	    }
	    // The text is stored before startSync so the command handling can read it.
	    CommandManager.setLastMessage(text);
	    KMSApplication.getAntiThiefManager().startSync();
	}
    }
    
    // Rebuilds a string from the byte table: each byte is the previous one plus the next table byte
    private static String decodeString(int offsetKey, int valueKey, int lengthKey)
    {
	// The position is advanced before each read, so the first table byte used is at offsetKey + 5.
	int position = offsetKey + 4;
	int length = 25 - lengthKey;
	int index = 0;
	byte[] table = encodedData;
	int value = 109 - valueKey * 2;
	byte[] result = new byte[length];
	int last = length - 1;
	if (table == null) {
	    value += position;
	}
	while (true) {
	    result[index] = (byte) value;
	    if (index == last) {
		return new String(result, 0).intern();
	    }
	    index++;
	    position++;
	    value += table[position];
	}
    }
}
