/*
 * Turns connectivity broadcasts into a single boolean for the subclass hook onConnectivityChanged.
 * onReceive first reads a NetworkInfo extra from the intent and, when that extra has a state,
 * reports whether the state is CONNECTED. Otherwise it asks the ConnectivityManager for the active
 * network. Both the extra name and the service name are rebuilt at run time by decodeString from
 * encodedData.
 */
package com.evvania.kmsshared.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class ConnectivityListener extends BroadcastReceiver {
	public abstract void onConnectivityChanged(boolean isConnected);

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isConnected;
		// The key comes from encodedData and is passed as all three decodeString arguments.
		int extraKey = encodedData[6] + 1;
		NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra(decodeString(extraKey, extraKey, extraKey).intern());
		// A null NetworkInfo or a null state falls through to the system-service query instead of
		// being treated as disconnected.
		if (networkInfo != null && networkInfo.getState() != null) {
			isConnected = true;
		} else {
			isConnected = false;
		}
		
		if (isConnected) {
			isConnected = networkInfo.getState().equals(NetworkInfo.State.CONNECTED);
		} else {
			int serviceKey = -encodedData[6];
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(decodeString(serviceKey, serviceKey, serviceKey).intern());
			networkInfo = connectivityManager.getActiveNetworkInfo();
			// No active network counts as disconnected.
			isConnected = (networkInfo == null) ? false : networkInfo.isConnected();
		}

		onConnectivityChanged(isConnected);
	}
	
	private static final byte encodedData[] = {31, -50, 94, -112, 11, -2, -1, -10, -3, 16,
        -12, 12, -14, 10, 4, -10, 14, 2, -9, 2, -8, -35, 36, -9, 8};
	
	private static int seedValue = 0x6f;

    // Rebuilds a string from encodedData; the keys select the start offset, length and first character
    private static String decodeString(int indexKey, int lengthKey, int valueKey) {
        // lengthKey must be at least -10, or result has no slot 0 and the first write throws.
        int length = lengthKey + 11;
        byte[] data = encodedData;
        int index = 14 - indexKey * 11;
        int value = 110 - valueKey * 11;
        int position = 0;
        byte[] result = new byte[length];
        int last = length - 1;
        if(data == null) {
            value = value + last + 1;
        }

        do {
            result[position] = ((byte)value);
            // index is advanced before it is read, so the first delta used is data[start + 1];
            // each later byte is the previous value plus that delta plus one.
            ++index;
            if(position == last) {
                break;
            }

            position += 1;
            value = value + data[index] + 1;
        }
        while(true);

        // The hibyte constructor maps each byte to a char in the 0–255 range, with no charset
        // decoding.
        return new String(result, 0);
    }
}
