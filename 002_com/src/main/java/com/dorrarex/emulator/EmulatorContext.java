/*
 * Wraps the scanned app's context to constrain and observe it. bindService only binds to services
 * in the app's own package, or to services it cannot resolve; other targets return false without
 * binding. Both registerReceiver overloads here broadcast the receiver's class name and filter
 * under the IPC permission before registering, which lets AppProcess add runtime-registered
 * receivers to its test list. A null receiver is registered without any report.
 */
package com.dorrarex.emulator;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

/**
 * Context of application running inside emulator
 */
public class EmulatorContext extends ContextWrapper {
    private static final String TAG = EmulatorContext.class.getSimpleName();

    public EmulatorContext(final Context base) {
        super(base);
    }

    @Override
    public boolean bindService(final Intent service, final ServiceConnection conn, final int flags) {
        String pkgName = null;
        final ComponentName componentName = service.getComponent();
        if (componentName != null) {
            pkgName = componentName.getPackageName();
        } else {
            final PackageManager pm = getPackageManager();
            final ResolveInfo ri = pm.resolveService(service, flags);
            if (ri != null) {
                pkgName = ri.serviceInfo.packageName;
            }
        }
        // Example: an explicit intent naming another package returns false; one whose target
        // cannot be resolved is passed through to the real bindService.
        return pkgName == null || getApplicationInfo().packageName.equals(pkgName) ? super.bindService(service, conn, flags) : false;
    }

    @Override
    public Intent registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
        notifyReceiverRegistered(receiver, filter);
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(final BroadcastReceiver receiver,
                                   final IntentFilter filter, final String broadcastPermission,
                                   final Handler scheduler) {

        notifyReceiverRegistered(receiver, filter);
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    private void notifyReceiverRegistered(final BroadcastReceiver receiver, final IntentFilter filter) {
        if (receiver != null) {
            final Intent intent = new Intent("com.dorrarex.emulator.ipc.ACTION_RECEIVER_REGISTERED");
            intent.putExtra("com.dorrarex.emulator.ipc.EXTRA_BROADCAST_RECEIVER", receiver.getClass().getName());
            intent.putExtra("com.dorrarex.emulator.ipc.EXTRA_INTENT_FILTER", filter);

            sendBroadcast(intent, "com.dorrarex.emulator.ipc");
        }
    }
}
