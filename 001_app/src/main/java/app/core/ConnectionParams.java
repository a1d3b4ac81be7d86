/*
 * Carries a Context and three callback objects from one component to another inside an Intent, as
 * a Parcelable in a one-entry Bundle. The public constructor builds it on the sending side with
 * version 2. The package-private IBinder constructor rebuilds the fields on the receiving side,
 * and the four binder getters give the IBinder form of each field; writeToParcel hands the
 * parceling to ConnectionParamsCreator.write. writeToIntent and readFromIntent must use the same
 * key, and both build it with the same decode call.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.zzd;
import com.google.android.gms.dynamic.zze;
import com.google.android.gms.internal.zzfr;

/**
 * Parcelable holder of a context and three wrapped objects, carried in an Intent extra.
 */
@Retained
public final class ConnectionParams implements SafeParcelable {

    private static final byte[] t = new byte[]{
            70, -24, -107, -97, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2,
            -5, -4, -53, 58, 7, 7, -68, 52, 4, 16, -68, 60, 6, 7, -14, 14, -3, -12, 12, -61,
            67, 6, -2, -14, 6, -6, 19, -13, -54, 28, 38, -44, 48, 1, -31, 38, -2, -14, 6, -6,
            19, -13, -23, 21, 14, -12, 7, -1, 14, -40, 38, -7, 10
    };
    private static int s = 200;

    // Rebuilds a string from the delta-encoded table.
    static private String decode(final int seed, final int length, final int offset) {
        int index = 4 - 2 * offset;
        byte[] table = t;
        byte[] out = new byte[length * 3 + 69];
        int pos = 0;
        int value = seed * 2 + 99;
        if (table == null) {
            index++;
            value = value + (out.length - 1) - 1;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == out.length + (-1)) {
                return new String(out, 0);
            }
            pos++;
            value = value + (table[index] - 1);
            index++;
        }
    }

    /**
     * Creates instances from a Parcel; Android finds it by the name CREATOR when a Bundle
     * unparcels this class.
     */
    public static final ConnectionParamsCreator CREATOR = new ConnectionParamsCreator();

    /**
     * Set to 2 by the public constructor; the unparcel constructor keeps whatever value it is
     * given.
     */
    public final int version;

    public final Context context;

    public final ListenerHandle session;

    public final ResultDelegate delegate;

    public final zzfr listener;

    public ConnectionParams(final Context context, final ListenerHandle listenerDispatch, final zzfr listener, final ResultDelegate activityResultDelegate) {
        version = 2;
        this.context = context;
        session = listenerDispatch;
        this.listener = listener;
        delegate = activityResultDelegate;
    }

    /**
     * Its parameters run dispatch, listener, context, delegate, which is not the order of the
     * public constructor, so callers must pass the binders in exactly this order.
     */
    ConnectionParams(final int v, final IBinder listenerDispatchBinder, final IBinder listenerBinder,
                     final IBinder contextBinder, final IBinder activityResultDelegateBinder) {
        version = v;
        session = (ListenerHandle) zze.zzp(zzd.zza.zzbs(listenerDispatchBinder));
        listener = (zzfr) zze.zzp(zzd.zza.zzbs(listenerBinder));
        context = (Context) zze.zzp(zzd.zza.zzbs(contextBinder));
        delegate = (ResultDelegate) zze.zzp(zzd.zza.zzbs(activityResultDelegateBinder));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each getter wraps one field with zze.zzC and returns that wrapper's binder, giving the
     * IBinder form that the unparcel constructor reads back.
     */
    IBinder getContextBinder() {
        return zze.zzC(context).asBinder();
    }

    IBinder getListenerDispatchBinder() {
        return zze.zzC(session).asBinder();
    }

    IBinder getActivityResultDelegateBinder() {
        return zze.zzC(delegate).asBinder();
    }

    IBinder getListenerBinder() {
        return zze.zzC(listener).asBinder();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ConnectionParamsCreator.write(this, parcel, flags);
    }

    /**
     * Puts the params in a new one-entry Bundle and stores that Bundle as an extra, using the same
     * decoded key for both.
     */
    public static void writeToIntent(Intent intent, ConnectionParams params) {
        Bundle connectionParamsBundle = new Bundle(1);
        connectionParamsBundle.putParcelable(decode(t[9] - 1, t[9] - 1, t[9] - 1).intern(), params);
        intent.putExtra(decode(t[9] - 1, t[9] - 1, t[9] - 1).intern(), connectionParamsBundle);
    }

    public static ConnectionParams readFromIntent(Intent intent) {
        try {
            Bundle connectionParamsBundle = intent.getBundleExtra(decode(t[9] - 1, t[9] - 1, t[9] - 1).intern());
            // The Bundle needs this class's loader to find CREATOR for a custom Parcelable;
            // without it getParcelable can fail with a ClassNotFoundException.
            connectionParamsBundle.setClassLoader(ConnectionParams.class.getClassLoader());
            return (ConnectionParams) connectionParamsBundle.getParcelable(decode(t[9] - 1, t[9] - 1, t[9] - 1).intern());
        } catch (Exception e) {
            return null;
        }
    }
}
