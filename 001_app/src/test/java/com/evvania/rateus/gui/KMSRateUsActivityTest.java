package com.evvania.rateus.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RatingBar;

import com.evvania.ScreenApp;
import com.evvania.kmsshared.settings.RateUsSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.AlertDialog2;
import app.core.RateFeedbackDialog;
import app.core.RateUsDialog;

/**
 * The rate-us screen: its rate button waits for a rating; a rating below the top one opens the
 * feedback dialog, and the prompt is no longer due.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class KMSRateUsActivityTest {

    @Test
    public void aLowRatingOpensTheFeedbackDialog() {
        RateUsSettings rateUs = (RateUsSettings) ServiceLocator.getInstance().get(8);
        rateUs.set(1, Boolean.TRUE);
        KMSRateUsActivity activity = Robolectric.buildActivity(KMSRateUsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RateUsDialog rate = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RateUsDialog) {
                rate = (RateUsDialog) f;
            }
        }
        assertNotNull(rate);
        AlertDialog2 dialog = (AlertDialog2) rate.getDialog();
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        RatingBar bar = (RatingBar) dialog.findViewById(com.evvania.R.id.rating_bar);
        bar.setRating(2);
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RateFeedbackDialog.TAG));
        assertFalse((Boolean) rateUs.get(1));
    }
}
