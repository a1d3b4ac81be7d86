/*
 * Handles phone-state broadcasts on API 19 and later. When a call starts ringing and the
 * block-list checker reports the number as blocked, it builds a voice event, keeps it in a static
 * field and dispatches it to the call/SMS guard. When the phone returns to idle, that event is
 * freed and cleared. The permission name, log text and extra keys are rebuilt at run time by
 * decode from the byte table.
 */
package com.evvania.antispam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.VoiceEvent;

import android.support.v4.content.ContextCompat;

import app.core.AppRoot;
import app.core.ContactStore;

/**
 * Broadcast Receiver that handles incoming calls.
 */
public class PhoneStateBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Static so the event created on a ringing broadcast can still be reached when the later idle
	 * broadcast arrives; only one is held, and a new blocked ring replaces it without freeing the
	 * old one.
	 */
	private static VoiceEvent ringingEvent;
	private static final byte[] ENCODED = {107, 73, 8, 64, 15, -68, 69, 12, 0, -70, 78, -83, 73, -6, 22, -16,
			-68, 70, 10, 2, 7, -13, 2, -71, 81, -10, 14, -4, -3, 11, 1, -9, 7, 0, 6, -68, -13, 49, -7, 8, 0, -8, -36,
			72, 12, -2, 7, -4, -79, 74, 11, -82, 83, -12, 13, 5, -11, 10, -12, 0, 6, -10, 13, -1, -3, 6, -6, -7, 16, 8,
			-7, -10, 4, 14, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 37, -12, -3, 4, 28,
			-14, -7, 8, 0, -8, 27, -11, 2, -18, 20, -14, 3, 7, 2, -18, 20, -14};
	private static int decodeSeed = 130;

	/**
	 * Receive broadcast. Records an incoming call event when the caller's number is in the block list.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Build.VERSION.SDK_INT >= 19) { // react to this receiver only if KitKat (4.4) or higher
			// A non-zero result means the permission is not granted (PERMISSION_GRANTED is 0), so
			// the broadcast is logged and ignored.
			if (ContextCompat.checkSelfPermission(context,
					decode(ENCODED[29], -ENCODED[105], ENCODED[68])) != 0) {
				KMSLog.log(decode(ENCODED[8], ENCODED[30], ENCODED[8]),
						decode(ENCODED[34], -ENCODED[80], ENCODED[102]));
				return;
			}
			String phoneState = intent.getStringExtra(decode(ENCODED[106], ENCODED[8], ENCODED[30]));
			if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				ContactStore listChecker = KMSApplication.getInstance().getBlockedNumberChecker();
				if (listChecker == null)
					 return;
				
				String incomingPhoneNumber = intent.getStringExtra(decode(ENCODED[4], 25, ENCODED[34]));
				if (listChecker.isBlocked(incomingPhoneNumber)) {
					ringingEvent = new VoiceEvent();
					ringingEvent.mEventType = 0;
					ringingEvent.mPhoneNumber = incomingPhoneNumber;
					ringingEvent.mDate = System.currentTimeMillis();
					AppRoot.getCallSmsGuard().dispatchEvent((CellPhoneEvent) ringingEvent);
				}
			} else if ((phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) && (ringingEvent != null)) { // call ended: release the pending event
				ringingEvent.free();
				ringingEvent = null;
			}
		}
	}

    /**
     * Decodes an obfuscated string constant from the encoded byte table.
     */
    private static String decode(int index, int offset, int length) {
        // Builds size = length*2+3 bytes. The first byte is index*2+75, and each later byte adds
        // the next table byte minus one, reading from 110-offset*2 onward; for example, length 2
        // yields 7 bytes from 6 table entries.
        int pos = 0;
        int size = length * 2 + 3;
        int src = 110 - offset * 2;
        int value = index * 2 + 75;
        byte[] data = ENCODED;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            src++;
            value = value + last - 1;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                // The deprecated String(byte[], int) constructor with high byte 0 maps each byte
                // to a char in 0–255, and intern returns the shared instance.
                return new String(out, 0).intern();
            }
            pos++;
            byte delta = data[src];
            src++;
            value = value + delta - 1;
        }
    }
}
