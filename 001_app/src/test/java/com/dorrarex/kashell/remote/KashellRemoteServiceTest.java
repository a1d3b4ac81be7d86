package com.dorrarex.kashell.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.evvania.ScreenApp;
import com.evvania.kmsshared.Utils;

import app.core.RemoteServiceImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A client of the program's remote service calls its binder through the transaction codes, as
 * another app would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class KashellRemoteServiceTest {
    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private IBinder service;

    /** A client's call: the interface token, then the argument (a binder or a string); the reply. */
    private Parcel call(int code, Object argument) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(service.getInterfaceDescriptor());
        if (argument instanceof IBinder) {
            data.writeStrongBinder((IBinder) argument);
        } else if (argument != null) {
            data.writeString((String) argument);
        }
        service.transact(code, data, reply, 0);
        data.recycle();
        reply.readException();
        return reply;
    }

    @Test
    public void aTaskScansTheClientsFolderAndReportsItsThreat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.loadLibrary("scan_engine");
        Utils.initAntivirus(app, "1");
        // onBind first finishes the program's start (KMSApplication.initialize), which needs the
        // hidden config; the binder is the one the service makes for its clients.
        service = new RemoteServiceImpl(Robolectric.buildService(KashellRemoteService.class).create().get());
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        call(17, new IScanRemoteServiceCallback.Stub() { // registerScanCallback
            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public void onScanResult(int type, int reason, String threatName, String objectName, String filePath) {
                events.add(type + " " + reason + " " + threatName + " " + new File(filePath).getName());
            }

            @Override
            public void onScanComplete() {
                events.add("complete");
            }

            @Override
            public void onScanError(int code, String message) {
                events.add("error " + code);
            }
        });
        File dir = Files.createTempDirectory("scan").toFile();
        Files.write(new File(dir, "eicar.com").toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));

        call(7, dir.getAbsolutePath()); // startTask
        for (int i = 0; i < 100 && !events.contains("complete"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println(events);
        System.out.println(call(6, null).readInt()); // getState
        System.out.println(call(1, null).createStringArrayList()); // getItems
        assertTrue(events.contains("1002 2002 EICAR-Test-File eicar.com"));
        assertEquals("complete", events.get(events.size() - 1));
    }
}
