package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The hidden contacts screen without the phone permissions opens the permission screen: it lists
 * what each permission is for, and its worded button opens this app's settings page and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class PermissionDescriptionActivityTest {

    @Test
    public void missingPermissionsAreListedAndLeadToTheAppSettings() {
        HiddenContactsActivity contacts = Robolectric.buildActivity(HiddenContactsActivity.class,
                HiddenContactsActivity.createIntent(RuntimeEnvironment.getApplication())).create().get();
        Intent next = shadowOf(contacts).getNextStartedActivity();
        assertEquals(PermissionDescriptionActivity.class.getName(), next.getComponent().getClassName());

        PermissionDescriptionActivity screen = Robolectric.buildActivity(
                PermissionDescriptionActivity.class, next).setup().visible().get();
        LinearLayout rows = (LinearLayout) screen.findViewById(R.id.permissions_container);
        assertTrue(rows.getChildCount() > 0);
        TextView first = (TextView) rows.getChildAt(0).findViewById(R.id.description_text);
        assertEquals(screen.getString(PermissionHelper.getDescriptionRes(PermissionHelper.phonePermissions[0])),
                first.getText().toString());

        // As drawn: the list has its room, and the button shows its word.
        assertTrue(screen.findViewById(R.id.permission_list_fragment).getHeight() > 0);
        assertEquals(screen.getString(R.string.system_settings_dialog_grant_button),
                ((TextView) screen.findViewById(R.id.wizard_button)).getText().toString());
        screen.findViewById(R.id.wizard_button).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertTrue(settings.getDataString().endsWith(RuntimeEnvironment.getApplication().getPackageName()));
        assertTrue(screen.isFinishing());
    }

    /** A permission the call filter's wizard asked for and that was refused for good offers the system settings. */
    @Test
    public void aPermissionRefusedForGoodOffersTheSystemSettings() {
        WizardActivity2 wizard = Robolectric.buildActivity(WizardActivity2.class).setup().get();
        wizard.findViewById(R.id.wizard_button).performClick();
        String[] asked = shadowOf(wizard).getLastRequestedPermission().requestedPermissions;

        // Refused, and the system no longer asks (no rationale to show).
        wizard.onRequestPermissionsResult(1, asked, new int[] {-1});
        shadowOf(Looper.getMainLooper()).idle();

        boolean offered = false;
        for (Fragment fragment : wizard.getSupportFragmentManager().getFragments()) {
            offered |= fragment instanceof PermissionSettingsDialog;
        }
        assertTrue(offered);
    }

    /** A permission refused while the system would still ask again is asked for with a hint, not the system settings. */
    @Test
    public void aPermissionRefusedOnceShowsTheHint() {
        WizardActivity2 wizard = Robolectric.buildActivity(WizardActivity2.class).setup().get();
        wizard.findViewById(R.id.wizard_button).performClick();
        String[] asked = shadowOf(wizard).getLastRequestedPermission().requestedPermissions;
        shadowOf(wizard.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);

        wizard.onRequestPermissionsResult(1, asked, new int[] {-1});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(wizard.getString(R.string.grant_permission_message), ShadowToast.getTextOfLatestToast());
        for (Fragment fragment : wizard.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof PermissionSettingsDialog);
        }
    }
}
