package com.evvania.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The share screen that a scan's success opens: its button hands the share chooser a picture of
 * the feature's share icon, which the program decodes as a bitmap and stores on the storage
 * (a drawable that is no bitmap leaves the file empty).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class ShareItActivityTest {

    @Test
    public void theShareButtonHandsTheChooserThePictureOfTheIcon() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Activity from = Robolectric.setupActivity(Activity.class);
        Utils.openShareItScreen(from, 0);
        Intent open = shadowOf(from).getNextStartedActivity();
        ShareItActivity screen = Robolectric.buildActivity(ShareItActivity.class, open).setup().get();

        screen.findViewById(R.id.share_it_button).performClick();

        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri icon = null;
        for (String key : send.getExtras().keySet()) {
            if (send.getExtras().get(key) instanceof Uri) {
                icon = (Uri) send.getExtras().get(key);
            }
        }
        assertNotNull(icon);
        assertTrue(new File(icon.getPath()).length() > 0);
    }
}
