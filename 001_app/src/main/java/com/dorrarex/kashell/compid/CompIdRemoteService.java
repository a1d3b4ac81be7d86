/*
 * Android bound service whose onBind hands every binding client the one stub built with this
 * service at construction.
 */
package com.dorrarex.kashell.compid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import impl.CompIdRemoteStubImpl;

public class CompIdRemoteService extends Service {

    private final ICompIdRemoteService.Stub stub = new CompIdRemoteStubImpl(this);

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }
}
