/*
 * Checks one package name and session key off the binder thread. SignInClient.ServiceCallbacks
 * builds one instance per uploadServerAuthCode call and submits it to its executor. run asks the
 * listener returned by ServiceCallbacks.getClient to verify the pair and passes the boolean to the
 * callback, and its log text comes from the byte table through decode.
 */
package app.core;

import android.os.RemoteException;
import android.util.Log;


class PermissionCheckTask implements Runnable {
    private static final byte[] encodedData = {50, -74, 38, -59, -18, 6, -3, 41, -33, 47, -37,
            7, 8, -5, -2, 47, -32, 1, 8, -15, -4, 2, -1, 19, 36, -47, 25, 2, -7, 0, 15, -2, 5, 82, -80, 16, -6, 7, -4,
            13, 82, -83, 19, 7, -5, 82, -76, 2, 7, 16, 2, -10, 4, 14, -1, 11, 75, -81, 9, 8, 1, 18, 1, 21, -14, -9, 0,
            21, -9, 53, -48, 5, 16, 41, -40, 15, 3, 73, -63, 6, -7, 4, 14, 5, 2, -4};
    private static int seed = 154;
    final SignInClient.ServiceCallbacks callbacks;
    final ServerAuthResultCallbacks callback;
    final String packageName;
    final String sessionKey;

    PermissionCheckTask(SignInClient.ServiceCallbacks serviceCallbacks, String str, String str2, ServerAuthResultCallbacks zzf) {
        this.callbacks = serviceCallbacks;
        this.packageName = str;
        this.sessionKey = str2;
        this.callback = zzf;
    }

    // Decodes one entry of the encoded string table.
    private static String decode(int base, int lengthKey, int offset) {
        // Yields lengthKey * 52 + 16 characters (16 for lengthKey 0). The first is base + 82, and
        // each next one is the previous value minus the next table byte plus 4, reading from index
        // 19 - offset * 15 onward.
        int position = 18 - offset * 15;
        int value = base + 82;
        int index = 0;
        int length = lengthKey * 52 + 16;
        byte[] data = encodedData;
        byte[] chars = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -position + 4;
        }
        while (true) {
            position++;
            chars[index] = (byte) value;
            if (index == last) {
                // new String(bytes, 0) gives each char a zero high byte, so every char lies in 0
                // to 255.
                return new String(chars, 0);
            }
            index++;
            value = value + -data[position] + 4;
        }
    }

    @Override
    public void run() {
        try {
            boolean verified = this.callbacks.getClient().verify(this.packageName, this.sessionKey);
            // The callback is invoked only when verify returns; on RemoteException it is skipped
            // and the error is only logged.
            this.callback.onUploadResult(verified);
        } catch (RemoteException e) {
            Log.e(decode(encodedData[17], encodedData[29], encodedData[17]).intern(),
                    decode(encodedData[29], encodedData[17], encodedData[29]).intern(), e);
        }
    }
}
