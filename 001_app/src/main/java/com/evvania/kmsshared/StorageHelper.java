package com.evvania.kmsshared;

import android.content.Context;
import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * Shares or withholds the device's storages over USB while the device is locked. The platform
 * lets only a system app do it (its storage service); elsewhere the call is refused and ignored.
 */
final class StorageHelper {
    private StorageHelper() {
    }

    static void setStorageEnabled(Context context, String path, boolean enabled) {
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            IBinder binder = (IBinder) serviceManager.getMethod("getService", String.class).invoke(null, "mount");
            if (binder == null) {
                return;
            }
            Class<?> stub = Class.forName("android.os.storage.IMountService$Stub");
            Object service = stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
            Method method = service.getClass().getMethod(enabled ? "mountVolume" : "unmountVolume", enabled
                    ? new Class<?>[] {String.class}
                    : new Class<?>[] {String.class, boolean.class, boolean.class});
            if (enabled) {
                method.invoke(service, path);
            } else {
                method.invoke(service, path, true, false);
            }
        } catch (Exception refused) {
            // Not a system app, or a platform without this service.
        }
    }
}
