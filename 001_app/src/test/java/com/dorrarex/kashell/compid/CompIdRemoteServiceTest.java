package com.dorrarex.kashell.compid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.DeviceIdentity;

/**
 * A client binds the device-id service as another app would and asks for the identifiers through
 * the binder's transaction codes (1 primary, 2 secondary, 3 the text they are hashed from).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompIdRemoteServiceTest {
    private IBinder binder;

    @Before
    public void bind() {
        binder = Robolectric.buildService(CompIdRemoteService.class).create().get()
                .onBind(new Intent());
    }

    private String call(int code, String token) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(token);
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Test
    public void theServiceAnswersTheProgramsDeviceIdentifiers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String token = binder.getInterfaceDescriptor();

        String primary = call(1, token);
        String secondary = call(2, token);
        String input = call(3, token);

        assertEquals(DeviceIdentity.getHashedDeviceId(context), primary);
        assertEquals(DeviceIdentity.getHashedSecondaryId(context), secondary);
        assertEquals(DeviceIdentity.getUniqueId(context), input);
        assertNotEquals(primary, secondary);
        assertFalse(primary.contains(input));
    }

    @Test
    public void aCallerWithAnotherInterfaceTokenOrAnUnknownCodeIsRefused() throws Exception {
        try {
            call(2, "some.other.Interface");
            fail("a foreign interface token was accepted");
        } catch (SecurityException expected) {
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(binder.getInterfaceDescriptor());
        assertFalse(binder.transact(4, data, reply, 0)); // no such call
        assertEquals(0, reply.dataSize());
        data.recycle();
        reply.recycle();
    }
}
