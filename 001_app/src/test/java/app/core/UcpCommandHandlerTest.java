package app.core;

import static org.junit.Assert.assertEquals;

import com.dorrarex.components.ucp.PositionInfo;
import com.dorrarex.components.ucp.UcpCommandError;
import com.evvania.ScreenApp;
import com.evvania.antivirus.MonitorMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The portal's status commands (the handler UcpMobileController gives the portal's command
 * client): switching protection on needs licence flag 7, which the free licence lacks, so the
 * portal is told the licence has expired and protection stays off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class UcpCommandHandlerTest {
    private final List<String> answers = new ArrayList<>();
    private final UcpCommandCompletionListener portal = new UcpCommandCompletionListener() {
        public void onDone() { }
        public void onCommand(String command) { answers.add("done " + command); }
        public void onCommandError(String command, UcpCommandError error, String details) { answers.add(error + " " + command); }
        public void onPosition(String command, PositionInfo positionInfo) { }
    };
    private final int storedMode = OptionRegistry.getStorageOptions().getOffset();

    @Before
    public void setUp() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
    }

    /** The stored monitor mode is put back, and the controller (one per process) reads it again. */
    @After
    public void tearDown() throws Exception {
        OptionRegistry.getStorageOptions().setOffset(storedMode);
        Field mode = AntivirusServiceImpl.class.getDeclaredField("monitorMode");
        mode.setAccessible(true);
        mode.set(AppRoot.getAntivirus(), null);
        AppRoot.reset();
    }

    @Test
    public void protectionIsNotSwitchedOnWithoutTheLicence() {
        AppRoot.getAntivirusController().setMonitorMode(MonitorMode.Disabled);

        new UcpCommandHandler(portal).onStatusChanged("cmd3", true);

        assertEquals("[" + UcpCommandError.ErrorLicenseExpired + " cmd3]", answers.toString());
        assertEquals(MonitorMode.Disabled, AppRoot.getAntivirusController().getMonitorMode());
    }
}
