package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.evvania.ScreenApp;

/** What the main screen's handler opens for the call filter: its mode dialog stores the choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SettingsPanelHandlerTest {

    private int mode;

    /** The options are static: the filter mode is put back as it was. */
    @Before
    public void keepMode() {
        mode = AppRoot.getAntispamSettings().getMode();
    }

    @After
    public void restoreMode() {
        AppRoot.getAntispamSettings().setMode(mode);
    }

    @Test
    public void theFilterModeDialogStoresTheChosenMode() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        SettingsPanelHandler.openAntispamList(host);
        shadowOf(Looper.getMainLooper()).idle();
        AntispamDialog dialog = (AntispamDialog) host.getSupportFragmentManager().findFragmentByTag(AntispamDialog.TAG);

        ListView modes = ExclusionListPaneTest.findList(dialog.getDialog().getWindow().getDecorView());
        modes.performItemClick(modes.getChildAt(2), 2, modes.getItemIdAtPosition(2));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, AppRoot.getAntispamSettings().getMode());
        assertFalse(dialog.isAdded());
    }
}
