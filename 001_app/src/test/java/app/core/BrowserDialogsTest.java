/*
 * Registers a fake browser for http VIEW intents and shows the default-browser dialog in a bare
 * FragmentActivity. It then clicks the positive button and checks that the next started activity
 * is the application details screen of that browser's package.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The default-browser dialog as the settings show it (BrowserDialogFragment, from the
 * ShowSetDefaultBrowserDialog event): its choose button takes the user to the system page of the
 * current default browser, where that default can be cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserDialogsTest {

    @Test
    public void chooseOpensTheDefaultBrowsersSystemPage() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.applicationInfo.packageName = "com.example.browser";
        // Only an intent equal to this one resolves to the fake browser, and its package is the
        // one the started intent must name.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // executePendingTransactions shows the dialog right away, so the latest dialog can be
        // taken and its button clicked.
        BrowserDialogFragment.show(activity.getSupportFragmentManager(), false);
        activity.getSupportFragmentManager().executePendingTransactions();
        ((AlertDialog2) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted, so the started activity is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        // The data is "package:" followed by the fake browser's package name.
        assertEquals("package:com.example.browser", next.getDataString());
    }
}
