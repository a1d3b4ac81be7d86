package app.core;

import static org.junit.Assert.assertEquals;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.evvania.ScreenApp;

/**
 * Each remote command's switch, turned on in the anti-theft settings, enables that command and no
 * other (the commands read their switches under other option numbers than they are saved under).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class AntiThiefSwitchesTest {

    @After
    public void tearDown() {
        AppRoot.reset();
    }

    private static String enabled(Command... commands) {
        StringBuilder on = new StringBuilder();
        for (Command command : commands) {
            on.append(command.isEnabled() ? '1' : '0');
        }
        return on.toString();
    }

    @Test
    public void eachSwitchEnablesItsOwnCommand() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        AntiThiefSettings component = AppRoot.getAntiThiefSettings();
        Command[] commands = {
            new PhotoCommand(null, 1), new AlarmCommand(null), new WipeDataCommand(AntiThiefCommandType.HardReset),
            new LocationCommand(RuntimeEnvironment.getApplication(), null), new BlockDeviceCommand()};

        // The options are static: earlier tests may have left a switch on.
        component.setAlarmEnabled(false);
        assertEquals("00000", enabled(commands));
        component.setPhotoEnabled(true);
        assertEquals("10000", enabled(commands));
        component.setPhotoEnabled(false);
        component.setAlarmEnabled(true);
        assertEquals("01000", enabled(commands));
        component.setAlarmEnabled(false);
        component.setWipeEnabled(true);
        assertEquals("00100", enabled(commands));
        component.setWipeEnabled(false);
        component.setLocationEnabled(true);
        assertEquals("00010", enabled(commands));
        component.setLocationEnabled(false);
        assertEquals("00000", enabled(commands));
    }
}
