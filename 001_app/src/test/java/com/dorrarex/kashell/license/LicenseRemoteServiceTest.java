package com.dorrarex.kashell.license;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.evvania.ScreenApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A client binds the licence service as another app would and asks for the licence status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class LicenseRemoteServiceTest {

    private static Parcel call(IBinder service, int code) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(service.getInterfaceDescriptor());
        service.transact(code, data, reply, 0);
        data.recycle();
        reply.readException();
        return reply;
    }

    @Test
    public void theStatusIsTheProgramsLicenceStateWithNoLicence() throws Exception {
        IBinder service = Robolectric.buildService(LicenseRemoteService.class).create().get()
                .onBind(new Intent("com.dorrarex.kashell.license.ILicenseRemoteService"));
        // No licence stored: the licence controller takes the trial source, whose state (days
        // left) has no end.
        assertEquals(Integer.MAX_VALUE, call(service, 1).readInt()); // getLicenseStatus
    }
}
