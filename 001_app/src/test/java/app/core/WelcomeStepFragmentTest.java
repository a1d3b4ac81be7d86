package app.core;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.evvania.R;
import com.evvania.ScreenApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A locked feature: with no licence in the licence store, the call filter's wizard does not open
 * the black list at its end but shows the licence-expired dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class WelcomeStepFragmentTest {
    private int priority;

    /** The options are static: the priority the wizard's end stores is put back as it was. */
    @Before
    public void keepOptions() {
        priority = OptionRegistry.getAlertOptions().getPriority();
    }

    @After
    public void restoreOptions() {
        OptionRegistry.getAlertOptions().setPriority(priority);
        OptionRegistry.getAlertOptions().saveAll();
    }

    @Test
    public void withoutALicenceTheBlackListStaysLocked() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                AppRoot.getAntispamSettings().getRequiredPermissions());
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, WelcomeStepFragment.newInstance()).commit();
        host.getSupportFragmentManager().executePendingTransactions();

        host.findViewById(R.id.wizard_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        boolean expiredShown = false;
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            expiredShown |= fragment instanceof LicenseExpiredDialogFragment;
        }
        assertTrue(expiredShown);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
