package com.evvania.privacyprotection.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.evvania.kmsshared.settings.PrivacySettings;
import com.evvania.kmsshared.settings.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import com.evvania.ScreenApp;

/** Privacy protection's options (what to hide, auto-hide, contacts) stay locked without a licence. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class PPSettingsActivityTest {

    @Test
    public void withoutALicenceNoOptionCanBeChanged() {
        PPSettingsActivity activity = Robolectric.buildActivity(PPSettingsActivity.class).setup().get();
        ShadowDialog.reset(); // the screen's hint, shown on opening
        ListView rows = activity.getListView();
        shadowOf(rows).populateItems();

        for (int row = 0; row < 3; row++) {
            rows.getChildAt(row).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
        PrivacySettings stored = (PrivacySettings) ServiceLocator.getInstance().getService(7);
        stored.load();
        assertFalse(stored.hideOption0);
        assertFalse(stored.protectionFlag != 0);
    }
}
