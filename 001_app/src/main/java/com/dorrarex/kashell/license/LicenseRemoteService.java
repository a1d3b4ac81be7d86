/*
 * Hosts the license stub: every bind returns the one LicenseBinderImpl built with this service
 * when the service is created.
 */
package com.dorrarex.kashell.license;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import impl.LicenseBinderImpl;

public class LicenseRemoteService extends Service {

    private final ILicenseRemoteService.Stub licenseStub = new LicenseBinderImpl(this);

    @Override
    public IBinder onBind(Intent intent) {
        return licenseStub;
    }
}
