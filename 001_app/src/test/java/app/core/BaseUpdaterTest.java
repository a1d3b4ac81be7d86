package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norsavia.sdkstatus.ComponentStatus;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Resetting the bases state: the failure counter of bases installs is cleared and the engine is
 * reported OK again. Applying bases records their date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseUpdaterTest {

    @Test
    public void resetClearsTheFailureCounterAndTheEngineStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkController.getInstance().initSdk(app, Files.createTempDirectory("bases").toFile(),
                new StateFileStorage(app, 0), 0, app.getPackageName());
        ServiceStateHolder2.getInstance().setIndex(-1);
        SdkController.getInstance().getSettingsHolder().setAvEngineStatus(ComponentStatus.AvBasesCorrupted);

        BaseUpdater.resetBasesState();

        assertEquals(0, ServiceStateHolder2.getInstance().getWidth());
        assertEquals(ComponentStatus.OK, SdkController.getInstance().getSettingsHolder().getAvEngineStatus());
    }

    @Test
    public void appliedBasesAreDatedWhenApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File work = Files.createTempDirectory("bases").toFile();
        SdkController.getInstance().initSdk(app, work, new StateFileStorage(app, 0), 0, app.getPackageName());
        long saved = ServiceStateHolder2.getInstance().getDepth();
        File fetched = new File(work, "fetched");
        File bases = new File(work, "bases");
        assertTrue(fetched.mkdir() && bases.mkdir());
        long before = System.currentTimeMillis();
        try {
            // As BaseUpdater installs the bases of one ABI.
            AvBaseLoader.ArchiveInstaller installer = new AvBaseLoader.ArchiveInstaller(fetched, bases);
            installer.prepare();
            installer.apply(null);

            // The date the emulator's statistics report the bases under.
            assertTrue(DatabaseInfo.getLatestTime().getTime() >= before);
        } finally {
            ServiceStateHolder2.getInstance().setDetail(saved);
        }
    }
}
