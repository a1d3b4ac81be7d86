package com.evvania;

import android.os.IBinder;
import android.os.Parcel;

/** A client app's call to a bound service: the interface token, then the argument (a binder or a string, or none). */
public final class BinderClient {
    private BinderClient() {
    }

    public static void call(IBinder service, int code, Object argument) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(service.getInterfaceDescriptor());
            if (argument instanceof IBinder) {
                data.writeStrongBinder((IBinder) argument);
            } else if (argument != null) {
                data.writeString((String) argument);
            }
            service.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
