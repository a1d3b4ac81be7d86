package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.custom.CustomIncompatiblePackages;
import com.evvania.kmsshared.KMSApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The request to remove a conflicting app, which the main screen shows while the flavour's check
 * finds one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class RemoveOldKmsDialogTest {

    private final Object component = ReflectionHelpers.getStaticField(KMSApplication.class, "appComponent");

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(KMSApplication.class, "appComponent", component);
        AppRoot.reset();
    }

    /** Turned with the screen, the request still names the app the check found. */
    @Test
    public void theTurnedRequestStillNamesTheConflictingApp() {
        final CustomIncompatiblePackages.IncompatiblePackage found = new CustomIncompatiblePackages.IncompatiblePackage();
        found.packageName = "org.example.conflicting";
        found.requiredAction = CustomIncompatiblePackages.RequiredAction.UninstallOther;
        found.title = "Conflicting app";
        found.message = "Remove the conflicting app";
        ReflectionHelpers.setStaticField(KMSApplication.class, "appComponent",
                ActivationComponentImpl.builder().rawInput(new RawInput() {
                    @Override
                    Session3<CustomIncompatiblePackages> createPolicy() {
                        return new Session3<CustomIncompatiblePackages>(new CustomIncompatiblePackages() {
                            @Override
                            public IncompatiblePackage findInstalledPackage() {
                                return found;
                            }
                        });
                    }
                }).build());
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        RemoveOldKmsDialog.showDialog(screen.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(found.message, shownMessage(screen.get()));

        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(found.message, shownMessage(screen.get()));
    }

    private static String shownMessage(FragmentActivity host) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RemoveOldKmsDialog) {
                return ((TextView) ((RemoveOldKmsDialog) fragment).getDialog()
                        .findViewById(R.id.message)).getText().toString();
            }
        }
        return null;
    }
}
