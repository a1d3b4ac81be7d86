/*
 * Runs a full bases update through Updater.getInstance with an HttpTransport against a local
 * UpdateServer whose source is a new empty temp directory. The bases directory is set on
 * BasesStorage and given to SdkController.initSdk before the update, and "kms.update.server"
 * points at the server only while updateAllBases runs. The listener records each eventType and
 * event pair; the test expects at least one request to the server and a last pair of type 4 with a
 * non-zero event.
 */
package com.norsavia.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import android.app.Application;

import app.core.SdkController;
import app.core.StateFileStorage;

import com.evvania.standin.UpdateServer;
import com.norsavia.antivirus.BasesStorage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A bases update as the program starts it (Updater over its HTTP transport, the update settings
 * of BaseLocator): the update source (stand-in) is asked, and a source without the update index
 * ends the update with an error event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdaterTest {

    @BeforeClass
    public static void loadLibrary() {
        // Loaded once for the class, before the test touches the updater.
        System.loadLibrary("signature_checker");
    }

    @Test
    public void updateFromASourceWithoutIndexEndsWithAnError() throws Exception {
        // The bases folder is a child of a new temp directory and is not created here; setBasesDir
        // must still accept it.
        File bases = new File(Files.createTempDirectory("bases").toFile(), "bases");
        assertTrue(BasesStorage.getInstance().setBasesDir(bases));
        Application app = RuntimeEnvironment.getApplication();
        SdkController.getInstance().initSdk(app, bases, new StateFileStorage(app, 0), 0, app.getPackageName());
        UpdateServer server = new UpdateServer(Files.createTempDirectory("source").toFile());
        System.setProperty("kms.update.server", server.getUrl());
        final List<int[]> events = new ArrayList<int[]>();
        try {
            Updater.getInstance(new HttpTransport()).updateAllBases(new UpdateEventListener() {
                @Override
                public boolean onUpdateEvent(int eventType, int event) {
                    events.add(new int[]{eventType, event});
                    return false;
                }
            });
        } finally {
            // Done in finally so a failing update leaves neither the property nor a running server
            // for later tests.
            System.clearProperty("kms.update.server");
            server.close();
        }
        assertTrue(server.getRequestCount() > 0);
        // Only the last event is checked; with no events at all, get(-1) throws.
        int[] last = events.get(events.size() - 1);
        assertEquals(4, last[0]);
        assertNotEquals(0, last[1]);
    }
}
