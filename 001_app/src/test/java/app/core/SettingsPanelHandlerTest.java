package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.evvania.ScreenApp;

/** What the main screen's handler opens for the call filter: its mode dialog stores the choice as the settings panel does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SettingsPanelHandlerTest {

    private int mode;
    private Object filterStart;

    /** The options are static: the filter mode and start are put back as they were. */
    @Before
    public void keepMode() {
        mode = AppRoot.getAntispamSettings().getMode();
        filterStart = OptionRegistry.getViewOptions().getValue(3);
    }

    @After
    public void restoreMode() {
        AppRoot.getAntispamSettings().setMode(mode);
        OptionRegistry.getViewOptions().setValue(3, filterStart).saveAll();
    }

    /** The contacts, which keep the newest thread that visited them (ids only grow: an earlier test's thread is older). */
    public static class ContactsProvider extends CallBlockerTest.CallLogProvider {
        public static final AtomicLong visitor = new AtomicLong();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            visitor.accumulateAndGet(Thread.currentThread().getId(), Math::max);
            return new MatrixCursor(projection);
        }
    }

    @Test
    public void theFilterModeDialogStoresTheChosenMode() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        long before = new Thread().getId();
        long chosen = System.currentTimeMillis();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        SettingsPanelHandler.openAntispamList(host);
        shadowOf(Looper.getMainLooper()).idle();
        AntispamDialog dialog = (AntispamDialog) host.getSupportFragmentManager().findFragmentByTag(AntispamDialog.TAG);

        ListView modes = ExclusionListPaneTest.findList(dialog.getDialog().getWindow().getDecorView());
        modes.performItemClick(modes.getChildAt(2), 2, modes.getItemIdAtPosition(2));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, AppRoot.getAntispamSettings().getMode());
        assertFalse(dialog.isAdded());
        // As the settings panel's mode choice: the filters start over (the start the call filter
        // reads), and mode 2 (no bit 0) takes contact blocking's marks off the contacts.
        assertTrue((Long) OptionRegistry.getViewOptions().getValue(3) >= chosen);
        for (int i = 0; i < 1500 && ContactsProvider.visitor.get() <= before; i++) {
            Thread.sleep(20);
        }
        assertTrue(ContactsProvider.visitor.get() > before);
    }
}
