package com.evvania.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Without a licence, the older main screen's privacy data button (licence feature 18) opens the
 * licence-expired screen instead of hiding the data; that screen says so and its button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class LicenseExpiredInfoActivityTest {

    @Test
    public void aLockedFeatureOpensTheExpiryScreen() {
        KMSMain main = Robolectric.buildActivity(KMSMain.class).setup().get();
        main.findViewById(R.id.PPButton01).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LicenseExpiredInfoActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());

        LicenseExpiredInfoActivity expired = Robolectric.buildActivity(LicenseExpiredInfoActivity.class, next)
                .setup().get();
        assertEquals(expired.getString(R.string.str_license_expired_info_text_body),
                ((TextView) expired.findViewById(R.id.TextView02)).getText().toString());
        expired.findViewById(R.id.Button01).performClick();
        assertTrue(expired.isFinishing());
    }
}
