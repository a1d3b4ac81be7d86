package com.evvania.privacyprotection;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Singleton wrapper around the system-wide master sync switch; instances carry no state of their
 * own.
 */
public class AutoSyncUtils implements Serializable {

	private static final long serialVersionUID = 1L;
	private static int key = 243;
	private static final byte[] encodedBytes = { 81, -54, 87, 110, -9, 5, 66, -48, -10, 13, -11, 6, 9, 8, 57, -66, -3,
			14, 14, 56, -34, -3, 14, 14, -25, 31, -9, 4, 3, -14, 15, 2, 22, -16, 2, 5, -9, 31, -2, 10, -10, 10, 5, 4 };

	private static transient AutoSyncUtils sInstance;

	// 获取自动同步状态
	public boolean getCurrentAutoSyncState(Context context) {
		return ContentResolver.getMasterSyncAutomatically();
	}

	/**
	 * 设置自动同步状态
	 * 
	 * @param desiredState
	 *            期望设置状态
	 */
	public void toggleAutoSync(Context context, boolean desiredState) {
		ContentResolver.setMasterSyncAutomatically(desiredState);
		int offset;
		int seed;
		Intent broadcastIntent = new Intent(decodeText(offset = encodedBytes[38] + 1, seed = offset + 1, seed).intern());
		context.sendBroadcast(broadcastIntent);
	}

	/**
	 * 获取AutoSyncUtils实例。
	 * 
	 * @return AutoSyncUtils
	 */
	public static AutoSyncUtils getInstance() {
		if (sInstance == null) {
			sInstance = new AutoSyncUtils();
		}
		return sInstance;
	}

	// Decodes a string from the encoded byte table.
	private static String decodeText(int offset, int seed, int shift) {
		int stateSeed = seed * 4 + 99;
		int index = offset + 4;
		int length = 41 - shift * 4;
		byte[] byteArray = encodedBytes;
		int i = 0;
		byte[] result = new byte[length];
		int last = length - 1;
		if (byteArray == null) {
			stateSeed = last + -index + 3;
		}
		while (true) {
			result[i] = (byte) stateSeed;
			index++;
			if (i == last) {
				return new String(result, 0);
			}
			byte b = byteArray[index];
			i++;
			stateSeed = stateSeed + -b + 3;
		}
	}

}
