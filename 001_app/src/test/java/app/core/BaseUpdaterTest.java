/*
 * Initializes SdkController over a temporary bases folder, then sets a failure counter and a
 * corrupted engine status. It checks that BaseUpdater.resetBasesState clears the counter and
 * reports the engine as OK again.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.norsavia.sdkstatus.ComponentStatus;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Resetting the bases state: the failure counter of bases installs is cleared and the engine is
 * reported OK again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseUpdaterTest {

    @Test
    public void resetClearsTheFailureCounterAndTheEngineStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkController.getInstance().initSdk(app, Files.createTempDirectory("bases").toFile(),
                new StateFileStorage(app, 0), 0, app.getPackageName());
        // The counter is set through setIndex and read back through getWidth. After the reset,
        // getWidth must read 0.
        ServiceStateHolder2.getInstance().setIndex(-1);
        // Marks the engine as corrupted, so reading OK afterwards shows the reset changed it.
        SdkController.getInstance().getSettingsHolder().setAvEngineStatus(ComponentStatus.AvBasesCorrupted);

        BaseUpdater.resetBasesState();

        assertEquals(0, ServiceStateHolder2.getInstance().getWidth());
        assertEquals(ComponentStatus.OK, SdkController.getInstance().getSettingsHolder().getAvEngineStatus());
    }
}
