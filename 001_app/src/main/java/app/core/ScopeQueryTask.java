/*
 * Queries which scopes an account holds, off the binder thread. SignInClient.ServiceCallbacks
 * creates one instance per checkServerAuth call and submits it to its executor. run takes the
 * listener from ServiceCallbacks.getClient, passes it the account name and a set built from the
 * scope list, and hands the returned status and items to the callback as an ItemSet. On
 * RemoteException it logs a tag and message decoded from the byte table, and the callback is not
 * invoked.
 */
package app.core;

import android.os.RemoteException;
import android.util.Log;


import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ScopeQueryTask implements Runnable {
    private static final byte[] encodedData = {92, -117, 79, 61, -15, -4, 2, -1, 19, 36, -47,
            25, 2, -7, 0, 15, -2, 5, 82, -80, 16, -6, 7, -4, 13, 82, -83, 19, 7, -5, 82, -76, 2, 7, 16, 2, -10, 4, 14,
            -1, 11, 75, -63, -1, 7, 6, -4, 28, -14, -9, 0, 21, -9, 53, -48, 5, 16, -3, 1, 13, -13, 29, -15, 15, -2, 5,
            82, -63, 6, -7, 4, 14, 5, 2, -4, -18, 6, -3, 41, -33, 47, -37, 7, 8, -5, -2, 47, -32, 1, 8};
    private static int seed = 64;
    final String accountName;
    final SignInClient.ServiceCallbacks callbacks;
    final ServerAuthResultCallbacks callback;
    final List scopes;

    ScopeQueryTask(SignInClient.ServiceCallbacks serviceCallbacks, List list, String str, ServerAuthResultCallbacks zzf) {
        this.callbacks = serviceCallbacks;
        this.scopes = list;
        this.accountName = str;
        this.callback = zzf;
    }

    // Decodes one entry of the encoded string table.
    private static String decode(int lengthKey, int base, int offset) {
        byte[] data = encodedData;
        // Yields 72 - lengthKey * 56 characters, so lengthKey 1 gives 16 and lengthKey 0 gives 72.
        // The first is base + 82, and each later one subtracts the next table byte, read from
        // index 75 - offset * 71 onward, and adds 4.
        int length = 72 - lengthKey * 56;
        int value = base + 82;
        int index = 0;
        int position = 74 - offset * 71;
        byte[] chars = new byte[length];
        if (data == null) {
            value = position + -length + 4;
        }
        while (true) {
            chars[index++] = (byte) value;
            if (index == length) {
                return new String(chars, 0);
            }
            position++;
            value = value + -data[position] + 4;
        }
    }

    @Override
    public void run() {
        try {
            ApiClient.Listener client = this.callbacks.getClient();
            // Copying into a HashSet drops duplicate scopes, and the unmodifiable wrapper makes
            // any attempt by checkScopes to change the set throw.
            Set set = Collections.unmodifiableSet(new HashSet<>(this.scopes));
            ApiClient.Listener.ScopeResult result = client.checkScopes(this.accountName, set);
            ItemSet itemSet = new ItemSet(result.getStatus(), result.getItems());
            this.callback.onCheckResult(itemSet);
        } catch (RemoteException e) {
            byte key = encodedData[58];
            // One table byte serves as both length key and base for the tag, and a second byte
            // does the same for the message.
            String tag = decode(key, key, encodedData[14]).intern();
            byte messageKey = encodedData[14];
            Log.e(tag, decode(messageKey, messageKey, encodedData[58]).intern(), e);
        }
    }
}
