package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.ListView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.free.antispam.AntiSpamItem;
import com.evvania.free.antispam.AntiSpamStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Adding a call item to the black list: the item dialog's import opens the call log list, and the
 * number picked there is saved in the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class CallLogImportTest {

    /** The call log: one incoming call from +15550123, with no cached name. */
    public static class CallLogProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1L, null, null, null, 1000L, 1, null, null, "+15550123"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        AntiSpamStorage.instance().deleteAll(AntiSpamItem.BLACK_ITEM);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNumberPickedFromTheCallLogIsAddedToTheBlackList() throws Exception {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // The permissions the manifest asks for, granted.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        SettingsHostActivity host = Robolectric.buildActivity(SettingsHostActivity.class,
                SettingsHostActivity.createIntent(RuntimeEnvironment.getApplication(), AntiSpamItem.BLACK_ITEM, true))
                .setup().get();
        o.SettingsFragment list = (o.SettingsFragment) host.getSupportFragmentManager().getFragments().get(0);

        // The item type picker's second entry: a number for calls.
        list.showItemMenu(1);
        idle();
        AntiSpamItemDialog dialog = (AntiSpamItemDialog) host.getSupportFragmentManager().findFragmentByTag(AntiSpamItemDialog.TAG);
        dialog.getDialog().findViewById(R.id.import_number_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();

        ListHostActivity callLog = Robolectric.buildActivity(ListHostActivity.class, pick.intent).setup().get();
        ListView rows = null;
        for (int attempt = 0; attempt < 100 && (rows == null || rows.getAdapter().getCount() == 0); attempt++) {
            Thread.sleep(20);
            idle();
            rows = (ListView) callLog.findViewById(android.R.id.list);
        }
        shadowOf(rows).populateItems();
        rows.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(callLog).getResultCode());

        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(callLog).getResultIntent());
        ((AlertDialog2) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, AntiSpamStorage.instance().getCount(AntiSpamItem.BLACK_ITEM));
        AntiSpamItem item = AntiSpamStorage.instance().getItem(AntiSpamItem.BLACK_ITEM, 0);
        assertEquals("+15550123", item.mPhoneNumberMask);
        assertEquals(AntiSpamItem.VOICE, item.mCellEventTypes);
    }
}
