package com.dorrarex.kashell.safescan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.dorrarex.kashell.scan.ScanRemoteServiceTest;
import com.evvania.BinderClient;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.KMSApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.FolderScanTest;
import app.core.OptionRegistry;
import app.core.AppRoot;

/**
 * A client binds the safe scan service as another app would: it starts the program's quick scan,
 * sees it running and cancels it. The bind may come before the program has set the SDK up (a new
 * process): the service sets it up itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SafeScanRemoteServiceTest {
    private final Object detectAction = OptionRegistry.getBaseOptions().getValue(2);
    private Runnable restoreSdk;

    @After
    public void tearDown() {
        OptionRegistry.getBaseOptions().setValue(2, detectAction);
        AppRoot.reset();
        KMSApplication.eventDispatcher = null;
        if (restoreSdk != null) {
            restoreSdk.run();
        }
    }

    private static boolean isScanning(IBinder service) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(service.getInterfaceDescriptor());
            service.transact(1, data, reply, 0); // isScanning
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Test(timeout = 60000)
    public void aClientStartsTheQuickScanSeesItRunningAndCancelsIt() throws Exception {
        FolderScanTest.startAntivirus();
        // The client binds before the program has set the SDK up, as in a new process.
        restoreSdk = ScanRemoteServiceTest.setSdkDown();
        IBinder service = Robolectric.buildService(SafeScanRemoteService.class).create().get()
                .onBind(new Intent());

        // The quick scan walks this machine's "/" until the cancel: a file it meets there holding a
        // test signature (this project's own sources do) is only reported, not moved to the quarantine.
        OptionRegistry.getBaseOptions().setValue(2, 3);
        BinderClient.call(service, 3, null); // startScan
        assertTrue(isScanning(service));
        BinderClient.call(service, 2, null); // cancelScan
        // The scan stops once the file it reads is done (30 s at most, for a slow machine or a big file).
        for (int i = 0; i < 600 && isScanning(service); i++) {
            Thread.sleep(50);
        }
        assertFalse(isScanning(service));
    }
}
