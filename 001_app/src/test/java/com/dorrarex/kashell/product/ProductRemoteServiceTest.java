package com.dorrarex.kashell.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.core.LicenseManager3;

/**
 * A client binds the product service as another app would and calls it through the binder's own
 * transaction codes; the licence store behind it (the libeka_serialization stand-in) refuses, so
 * the product stays unlicensed; each activation reaches the store and its refusal is logged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductRemoteServiceTest {

    @BeforeClass
    public static void loadLibrary() {
        System.loadLibrary("eka_serialization");
    }

    private static boolean call(IBinder binder, int code) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(binder.getInterfaceDescriptor());
            boolean handled = binder.transact(code, data, reply, 0);
            if (handled) {
                reply.readException();
            }
            return handled;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Test
    public void activateAndResetLeaveTheRefusingStoreUnlicensed() throws Exception {
        IBinder binder = Robolectric.buildService(ProductRemoteService.class).create().get()
                .onBind(new Intent());
        assertNotNull(binder.getInterfaceDescriptor());

        call(binder, 1); // activate
        assertFalse(LicenseManager3.isLicensed());
        assertEquals(1, ShadowLog.getLogsForTag("ProductBinder").size());
        call(binder, 3); // reset
        assertFalse(LicenseManager3.isLicensed());
        assertEquals(2, ShadowLog.getLogsForTag("ProductBinder").size());
        assertFalse(LicenseManager3.isTrialLicense());
        call(binder, 2); // deactivate
        assertFalse(LicenseManager3.isLicensed());
    }
}
