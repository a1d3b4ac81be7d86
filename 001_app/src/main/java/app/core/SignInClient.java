/*
 * Connects to a remote sign-in service through the GmsClient base class and forwards each
 * SignInService operation to the object returned by zzqJ(). The connection Bundle is built from
 * TraceOptions and SyncRequest. When TraceOptions supplies a listener, that Bundle also carries a
 * ServiceCallbacks binder; the remote side calls back through it, and those calls run on the
 * executor as PermissionCheckTask or ScopeQueryTask. Remote failures are logged. loadScopes and
 * requestAccountInfo also send their callbacks a result carrying code 8. Keys, log tags and
 * messages are decoded from the byte table on each use.
 */
package app.core;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.zzp;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class SignInClient extends GmsClient<SignInServiceBinder> implements SignInService {
    private static final byte[] encodedData = {15, 106, 108, -13, 13, -1, -62, 58, 9, 1, -7, 6, -6,
            -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6, -63, 60, 6, 7, -14, 14, -3, -12,
            12, -61, 72, -1, -13, -20, 35, -2, -1, 4, 5, -38, 35, -10, 2, -30, 42, 4, -48, 53, 0, -11, -36, 45, -10, 2,
            13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6,
            -63, 60, 6, 7, -14, 14, -3, -12, 12, -61, 60, -4, -15, 28, -3, -5, 10, -27, 20, 13, 5, -15, 15, 2, -14, 0,
            52, -7, -10, -1, 18, -10, 6, -6, -70, 66, -64, 87, -20, 12, -2, -4, -67, 42, 11, 23, -1, 8, -36, 38, -42,
            31, 12, 1, -9, 0, 3, 9, 9, 11, 23, -1, 8, -36, 38, -42, 31, 12, 1, -9, 0, 3, 9, 9, -79, 77, 0, -44, 53, 0,
            -11, -38, 35, 1, 13, 7, -6, 7, -83, 84, -10, 8, 7, -8, -7, -67, 67, 4, -68, 70, 20, -18, -1, 19, 0, -14, 0,
            -67, 71, 13, -2, -1, -76, 85, -11, -2, -68, 84, -17, 13, -7, -68, 81, 3, -2, -11, 3, 15, 1, -70, -11, 86,
            -6, -8, 20, -7, -10, -1, 18, -14, 0, -67, 51, 20, 9, 3, 6, -14, -31, 52, -20, 3, 12, 5, -10, 7, 0, -63, 10,
            20, 15, -3, -2, 11, -16, -35, 35, 1, 13, 7, -6, 7, -48, 31, 12, 1, -9, 0, 3, 9, 9, -79, 77, 0, -44, 35, 1,
            13, 7, -6, 7, -33, 20, 15, -3, -2, 10, 0, -10, 7, 0, -42, 45, -1, 4, -3, -6, 16, -14, -68, 84, -10, 8, 7,
            -8, -7, -67, 67, 4, -68, 70, 20, -18, -1, 19, 0, -14, 0, -67, 71, 13, -2, -1, -76, 85, -11, -2, -68, 84,
            -17, 13, -7, -68, 81, 3, -2, -11, 3, 15, 1, -70, -11, 86, -6, -8, 20, -7, -10, -1, 18, -14, 0, -67, 51, 20,
            9, 3, 6, -14, -31, 52, -20, 3, 12, 5, -10, 7, 0, -63, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15,
            -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6, -63, 60, 6, 7, -14, 14, -3, -12, 12, -61, 28, 11, 23,
            -1, 8, -36, 38, -26, 19, 14, 5, -12, -5, 3, 52, -7, -10, -1, 18, -10, 6, -6, -70, 66, -64, 87, -20, 12, -2,
            -4, -67, 42, 10, 20, 15, -3, -2, 11, -16, -35, 35, 1, 13, 7, -6, 7, -48, 31, 12, 1, -9, 0, 3, 9, 9, 13, -1,
            -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6, -63,
            60, 6, 7, -14, 14, -3, -12, 12, -61, 70, -13, 14, 5, -16, 14, -46, 42, -2, -3, 10, 7, -42, 28, 13, -1, -62,
            58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6, -63, 60, 6,
            7, -14, 14, -3, -12, 12, -61, 66, -8, 1, 7, -2, 6, -8, -35, 35, 1, 3, 15, 1, -32, 20, 13, 5, -15, 15, 2,
            -14, 0, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1,
            8, -4, 6, -63, 70, -13, 14, 5, -12, -5, 3, -54, 38, 2, -18, 18, 3, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54,
            52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6, -63, 60, 6, 7, -14, 14, -3, -12, 12,
            -61, 57, 10, 4, -14, 3, -33, 45, -10, 2, -30, 42, 4, -31, 20, 2, 13, -12, 15, -10, -19, 28, -3, -5, 10, 13,
            -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6,
            -63, 60, 6, 7, -14, 14, -3, -12, 12, -61, 69, -12, -3, 12, -40, 42, -2, -3, 10, 7, -35, 18, 3, 9, -9, 7, -1,
            -22, 20, 13, -7, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 54,
            13, -1, 1, 3, 0, -63, 60, 6, 7, -14, 14, -3, -12, 12, -61, 22, 42, -2, -3, 10, 7, -32, 19, 16, 1, -10, 6,
            -6, 13, -68, 70, -13, 15, 1, -9, 7, 0, -36, 28, 20, 9, 3, 6, -14, -68, 84, -13, 14, 5, -12, -5, 3, -68, 81,
            3, -2, -12, 0, 2, 11, 14, -88, 69, 6, -3, 0, -67, 88, -14, -2, 10, -77, 84, -17, 22, -16, -32, 34, 2, -4,
            21, -8, 9, -50, 35, 1, 13, 7, -6, 7, -83, 74, 11, -82, 68, -1, 12, 1, -6, 0, 20, 9, 3, 6, -14, -68, 84, -13,
            14, 5, -12, -5, 3, -68, 81, 3, -2, -12, 0, 2, 11, 14, -88, 69, 6, -3, 0, -67, 88, -14, -2, 10, -77, 66, 21,
            0, -11, -38, 35, 1, 13, 7, -6, 7, -83, 74, 11, -82, 68, -1, 12, 1, -6, 0, 23, -1, 8, -36, 38, -42, 42, -2,
            -3, 10, 7, -42, 37, 4, -3, 20, 9, 3, 6, -14, -68, 84, -13, 14, 5, -12, -5, 3, -68, 81, 3, -2, -12, 0, 2, 11,
            14, -88, 69, 6, -3, 0, -67, 88, -14, -2, 10, -77, 83, -12, 15, -3, -2, 11, -16, -35, 35, 1, 13, 7, -6, 7,
            -83, 74, 11, -82, 68, -1, 12, 1, -6, 0, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4,
            -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6, -63, 60, 6, 7, -14, 14, -3, -12, 12, -61, 70, -9, -1, 8, -36, 38,
            -42, 31, 12, 1, -9, 0, 3, 9, 9, 20, 9, 3, 6, -14, -68, 84, -13, 14, 5, -12, -5, 3, -68, 81, 3, -2, -12, 0,
            2, 11, 14, -88, 69, 6, -3, 0, -67, 88, -14, -2, 10, -77, 68, 10, -6, -3, 18, -48, 35, 1, 13, 7, -6, 7, -45,
            45, -2, -1, -25, 19, 15, 1, -9, 7, 0, -26, 34, -4, 4, -12, -68, 74, 11, -82, 68, -1, 12, 1, -6, 0};
    /**
     * Read only in loadScopes, where masking with 0x3d7 gives a decode offset; at its initial 189
     * that offset is 149.
     */
    private static int seed = 189;
    /**
     * Holds the constructor's required flag and is returned unchanged by isReady.
     */
    private final boolean offlineAccess;
    private final SyncRequest clientOptions;
    private final TraceOptions request;
    private final ExecutorService executor;
    /**
     * Captured once from clientOptions.getPriority. loadServiceInfo, requestAccountInfo and
     * revokeSession unbox it, so each would throw NullPointerException if it were null.
     */
    private Integer sessionId;

    public SignInClient(Context context, Looper looper, boolean required, SyncRequest clientOptions, TraceOptions request, ApiClient.ConnectedCallbacks clientArgs, ApiClient.ConnectionListener clientOptions1, ExecutorService executor) {
        // clientArgs and clientOptions1 go only to GmsClient; this class keeps no reference to
        // them.
        super(context, looper, 44, clientOptions, clientArgs, clientOptions1);
        this.offlineAccess = required;
        this.clientOptions = clientOptions;
        this.request = request;
        this.sessionId = clientOptions.getPriority();
        this.executor = executor;
    }

    public static Bundle buildBundle(TraceOptions options, Integer sessionId, ExecutorService executor) {
        // Writes three TraceOptions values first. It adds the binder entry only when
        // options.disconnect returns a listener and the session id only when it is non-null. Two
        // more TraceOptions flags are always written last.
        Bundle bundle = new Bundle();
        bundle.putBoolean(decode(-encodedData[41], 514, -encodedData[55]), options.getInputOnly());
        bundle.putBoolean(decode(encodedData[190], -encodedData[6], -encodedData[55]), options.getVerbose());
        bundle.putString(decode(encodedData[720], 462, -encodedData[55]), options.getTag());
        if (options.disconnect() != null) {
            // Its incoming calls are submitted to executor, so executor must be non-null whenever
            // a listener is present.
            IBinder binder = new SignInClient.ServiceCallbacks(options, executor).asBinder();
            bundle.putParcelable(decode(encodedData[858], 986, -encodedData[55]), new BinderWrapper(binder));
        }
        if (sessionId != null) {
            // Skipped for a null sessionId, because putInt takes an int and unboxing null would
            // throw.
            bundle.putInt(decode(encodedData[33] - 1, 737, -encodedData[55]), sessionId);
        }
        bundle.putBoolean(decode(encodedData[33] - 1, encodedData[60], -encodedData[55]), options.isAvailable());
        bundle.putBoolean(decode(encodedData[33] - 1, 616, -encodedData[55]), options.isReady());
        return bundle;
    }

    // Decodes one entry of the encoded string table.
    private static String decode(int lengthKey, int offset, int base) {
        byte[] data = encodedData;
        // Yields 122 - lengthKey characters, so lengthKey must stay below 122. The first is base +
        // 69, and each next one adds the byte at the running position minus 1, starting at offset
        // + 4. For lengthKey 100 and offset 514 that is 22 characters built from indexes 518 to
        // 538.
        int position = offset + 4;
        int value = base + 69;
        int length = 122 - lengthKey;
        int index = -1;
        byte[] chars = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previous = position;
            position++;
            value = previous + last - 1;
        }
        while (true) {
            index++;
            chars[index] = (byte) value;
            if (index == last) {
                // Interning gives callers the canonical instance, so a key decoded repeatedly maps
                // to one String.
                return new String(chars, 0).intern();
            }
            byte delta = data[position];
            position++;
            value = value + delta - 1;
        }
    }

    @Override
    public void checkVersion() {
        zza(new zzf());
    }

    @Override
    public boolean isReady() {
        return this.offlineAccess;
    }

    @Override
    protected SignInServiceBinder createServiceInterface(IBinder iBinder) {
        return asSignInInterface(iBinder);
    }

    @Override
    protected String getServiceDescriptor() {
        // The descriptor and start action are decoded again on every call rather than cached.
        return decode(encodedData[720], 369, -encodedData[55]);
    }

    @Override
    protected Bundle zzml() {
        // Reads getPriority again here instead of reusing sessionId.
        Bundle buildBundle = buildBundle(this.request, this.clientOptions.getPriority(), this.executor);
        String label = this.clientOptions.getLabel();
        // The label is added only when it differs from the app's own package name. A null label
        // also passes this test, since equals(null) is false, and is stored as a null string.
        if (!getContext().getPackageName().equals(label)) {
            buildBundle.putString(decode(-encodedData[6], 678, -encodedData[55]), this.clientOptions.getLabel());
        }
        return buildBundle;
    }

    protected SignInServiceBinder asSignInInterface(IBinder iBinder) {
        return SignInServiceBinder.Stub.asInterface(iBinder);
    }

    @Override
    protected String getStartServiceAction() {
        return decode(-encodedData[168], 574, -encodedData[55]);
    }

    @Override
    public void loadScopes(zzp accessor, Set<VersionedName> set, SignInCallbacks callbacks) {
        // A null callbacks object is rejected before any remote call is made.
        Preconditions.checkNotNull(callbacks, decode(encodedData[831], 116, encodedData[60]));
        try {
            zzqJ().authAccount(new ClientRequest(accessor, set), callbacks);
        } catch (RemoteException e) {
            // After logging, callbacks still receive a result: a Status with code 8 and a new
            // VersionHolder.
            Log.w(decode(encodedData[1], 914, encodedData[15]), decode(encodedData[190], 860, encodedData[4]));
            try {
                callbacks.onStatusChanged(new Status(8, null), new VersionHolder());
            } catch (RemoteException e2) {
                // If delivering that fallback result also fails, the original exception e is
                // logged, not e2.
                Log.wtf(decode(encodedData[1], 914, encodedData[15]),
                        decode(encodedData[779], seed & 0x3d7, encodedData[49]), e);
            }
        }
    }

    @Override
    public void loadServiceInfo(zzp accessor, boolean enabled) {
        try {
            // There is no callback here: a failure is only logged and the method returns normally.
            zzqJ().saveDefaultAccount(accessor, this.sessionId.intValue(), enabled);
        } catch (RemoteException e) {
            Log.w(decode(encodedData[1], 914, encodedData[15]), decode(encodedData[33], 799, encodedData[4]));
        }
    }

    @Override
    public void requestAccountInfo(ResolveAccountCallbacks callbacks) {
        Preconditions.checkNotNull(callbacks, decode(encodedData[216] - 1, 421, encodedData[60]));
        try {
            Account account = this.clientOptions.getAccountOrDefault();
            // getAccountOrDefault supplies the account, which is sent together with the session id
            // in an AccountToken.
            zzqJ().resolveAccount(new AccountToken(account, this.sessionId.intValue()), callbacks);
        } catch (RemoteException e) {
            Log.w(decode(encodedData[1], 914, encodedData[15]), decode(-encodedData[130], 929, encodedData[4]));
            try {
                // As in loadScopes, a failure becomes a result with code 8, here wrapped in
                // ParcelableAdWrapper.
                callbacks.onResult(new ParcelableAdWrapper(8));
            } catch (RemoteException e2) {
                String tag = decode(encodedData[1], 914, encodedData[15]);
                byte key = encodedData[60];
                // key | 0xf8 sets bits 3 to 7 of the table byte to form the decode offset.
                Log.wtf(tag, decode(key, key | 0xf8, encodedData[49]), e);
            }
        }
    }

    @Override
    public void revokeSession() {
        try {
            // Only the session id is sent, and any RemoteException is logged and swallowed.
            zzqJ().clearAccount(this.sessionId.intValue());
        } catch (RemoteException e) {
            Log.w(decode(encodedData[1], 914, encodedData[15]), decode(-encodedData[847], 1039, encodedData[4]));
        }
    }

    /**
     * The remote service calls into this binder stub. Each incoming call is wrapped in a task and
     * submitted to the executor, so the binder method returns after submitting, and the remote
     * work and the callback run on an executor thread.
     */
    static class ServiceCallbacks extends ServerAuthBinder.Stub {
        private final TraceOptions request;
        private final ExecutorService executor;

        public ServiceCallbacks(TraceOptions request2, ExecutorService executor2) {
            this.request = request2;
            this.executor = executor2;
        }

        final ApiClient.Listener getClient() {
            // Resolved on each call rather than stored, so a task sees whatever listener request
            // returns when the task runs.
            return this.request.disconnect();
        }

        @Override
        public void uploadServerAuthCode(String packageName, String sessionKey, ServerAuthResultCallbacks callback) {
            this.executor.submit(new PermissionCheckTask(this, packageName, sessionKey, callback));
        }

        @Override
        public void checkServerAuth(String accountName, List<VersionedName> list, ServerAuthResultCallbacks callback) {
            // ScopeQueryTask takes the list before the account name, the reverse of this method's
            // parameter order.
            this.executor.submit(new ScopeQueryTask(this, list, accountName, callback));
        }
    }
}
