/*
 * Bound service that gives binding clients one shared SafeScanBinderImpl stub, built with this
 * service.
 */
package com.dorrarex.kashell.safescan;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evvania.kmsshared.Utils;

import impl.SafeScanBinderImpl;

public class SafeScanRemoteService extends Service {

    private final ISafeScanRemoteService.Stub safeScanStub = new SafeScanBinderImpl(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Runs on every onBind call, before the stub is returned.
        Utils.initNorsaVia();
        return safeScanStub;
    }
}
