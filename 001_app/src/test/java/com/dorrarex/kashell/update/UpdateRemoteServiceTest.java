package com.dorrarex.kashell.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import app.core.SdkController;

import com.evvania.BinderClient;
import com.evvania.ScreenApp;
import com.evvania.standin.UpdateServer;
import com.norsavia.NorsaVia;
import com.norsavia.antivirus.BasesStorage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * A client binds the update service as another app would, registers its callback and starts an
 * update: the program's updater asks the update source (stand-in) and the service ends with the
 * status of the update, here the updater's result for a source without update index (5). The bind
 * may come before the program has set the SDK up (a new process): the service sets it up itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class UpdateRemoteServiceTest {
    // The SDK's state is one per process: put back as it was.
    private final boolean sdkInitialized = SdkController.getInstance().isInitialized();
    private final Context sdkContext = SdkController.getInstance().getContext();
    private final boolean sdkStarted = NorsaVia.isInitialized();

    @After
    public void restoreSdk() {
        ReflectionHelpers.setField(SdkController.getInstance(), "initialized", sdkInitialized);
        ReflectionHelpers.setField(SdkController.getInstance(), "context", sdkContext);
        ReflectionHelpers.setStaticField(NorsaVia.class, "bInited", sdkStarted);
    }

    @Test
    public void anUpdateFromASourceWithoutIndexEndsWithAnErrorStatus() throws Exception {
        List<Integer> statuses = update(false);
        assertEquals(1, statuses.size());
        assertEquals(5, (int) statuses.get(0));
    }

    /** The final status is the update's end: a client that starts the next update when told of it gets that update. */
    @Test
    public void anUpdateStartedWhenTheLastEndedRuns() throws Exception {
        List<Integer> statuses = update(true);
        assertEquals(2, statuses.size());
        assertEquals(5, (int) statuses.get(1));
    }

    /** Starts an update and returns the statuses told; again starts a second one from the first status. */
    private List<Integer> update(final boolean again) throws Exception {
        System.loadLibrary("signature_checker");
        File bases = new File(Files.createTempDirectory("bases").toFile(), "bases");
        assertTrue(BasesStorage.getInstance().setBasesDir(bases));
        // A new process: the program has not set the SDK up (an earlier test may have).
        ReflectionHelpers.setField(SdkController.getInstance(), "initialized", false);
        ReflectionHelpers.setField(SdkController.getInstance(), "context", null);
        ReflectionHelpers.setStaticField(NorsaVia.class, "bInited", false);
        UpdateServer server = new UpdateServer(Files.createTempDirectory("source").toFile());
        System.setProperty("kms.update.server", server.getUrl());
        final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());
        final int expected = again ? 2 : 1;
        try {
            final IBinder service = Robolectric.buildService(UpdateRemoteService.class).create().get()
                    .onBind(new Intent());
            BinderClient.call(service, 1, new IUpdateRemoteServiceCallback.Stub() { // registerCallback
                @Override
                public IBinder asBinder() {
                    return this;
                }

                @Override
                public void onMessage(String message) {
                }

                @Override
                public void onStatusChanged(int status, String message) {
                    statuses.add(status);
                    if (again && statuses.size() == 1) {
                        try {
                            BinderClient.call(service, 4, null); // startUpdate
                            Thread.sleep(500); // the client takes its time: the next update's messages come meanwhile
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            });
            BinderClient.call(service, 4, null); // startUpdate
            for (int i = 0; i < 600 && statuses.size() < expected; i++) { // 30 s at most, for a slow machine
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } finally {
            System.clearProperty("kms.update.server");
            server.close();
        }
        assertTrue(server.getRequestCount() > 0);
        return statuses;
    }
}
