package com.evvania.rateus.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evvania.ScreenApp;
import com.evvania.additional.gui.AdditionalSettingsActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.ScheduleCallback;
import com.evvania.kmsshared.Scheduler;
import com.evvania.kmsshared.settings.RateUsSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.core.AlertDialog2;
import app.core.CounterSettings;
import app.core.OptionRegistry;
import app.core.RateFeedbackDialog;
import app.core.RateUsDialog;

/**
 * The rate-us screen: its rate button waits for a rating; a rating below the top one opens the
 * feedback dialog, and the prompt is no longer due; a top rating opens the store page and the
 * prompt stops counting launches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class KMSRateUsActivityTest {

    private final RateUsSettings rateUs = (RateUsSettings) ServiceLocator.getInstance().get(8);
    private final CounterSettings web = OptionRegistry.getTimingOptions();
    private final boolean webOn = web.isActive();
    private final boolean smsOn = web.isEnabled();
    private final int webLevel = web.getLevel();
    private final boolean antiTheftOn = OptionRegistry.getNetOptions().getOption26();
    private final Object nextTry = OptionRegistry.getAppOptions().getValue(0);
    private final Scheduler scheduler = KMSApplication.scheduler;

    @After
    public void resetState() {
        KMSApplication.scheduler = scheduler;
        rateUs.set(1, Boolean.FALSE);
        rateUs.set(2, Integer.valueOf(0));
        rateUs.set(4, Integer.valueOf(1));
        rateUs.save();
        OptionRegistry.getAppOptions().setValue(3, 1).setValue(0, nextTry).saveAll();
        web.setActive(webOn);
        web.setEnabled(smsOn);
        web.setLevel(webLevel);
        web.saveAll();
        OptionRegistry.getNetOptions().setOption26(antiTheftOn);
        OptionRegistry.getNetOptions().saveAll();
    }

    private AlertDialog2 openPrompt(KMSRateUsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RateUsDialog rate = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RateUsDialog) {
                rate = (RateUsDialog) f;
            }
        }
        assertNotNull(rate);
        return (AlertDialog2) rate.getDialog();
    }

    @Test
    public void aTopRatingOpensTheStoreAndThePromptStops() {
        rateUs.set(1, Boolean.TRUE);
        rateUs.set(2, Integer.valueOf(2));
        KMSRateUsActivity activity = Robolectric.buildActivity(KMSRateUsActivity.class).setup().get();
        AlertDialog2 dialog = openPrompt(activity);
        RatingBar bar = (RatingBar) dialog.findViewById(com.evvania.R.id.rating_bar);
        bar.setRating(bar.getNumStars());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        KMSApplication.incrementLaunchCount();
        assertFalse((Boolean) rateUs.get(1));
    }

    /**
     * The feedback mail tells the web protection's state (on, normal mode), not the SMS protection's,
     * and that anti-theft is on (net options entry 26, as AntiTheftSetupTask leaves it).
     */
    @Test
    public void aLowRatingOpensTheFeedbackDialog() {
        rateUs.set(1, Boolean.TRUE);
        web.setActive(true);
        web.setEnabled(false);
        web.setLevel(1);
        OptionRegistry.getNetOptions().setOption26(true);
        KMSRateUsActivity activity = Robolectric.buildActivity(KMSRateUsActivity.class).setup().get();
        AlertDialog2 dialog = openPrompt(activity);
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        RatingBar bar = (RatingBar) dialog.findViewById(com.evvania.R.id.rating_bar);
        bar.setRating(2);
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        bar.setRating(0); // the rating taken back: the button waits again
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        bar.setRating(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RateFeedbackDialog feedback = (RateFeedbackDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(RateFeedbackDialog.TAG);
        assertNotNull(feedback);
        assertFalse((Boolean) rateUs.get(1));
        TextView text = (TextView) feedback.getDialog().findViewById(com.evvania.R.id.message);
        assertTrue(text.getText().toString().contains(
                activity.getString(com.evvania.R.string.str_rate_feedback_mail_wp_enabled_normal)));
        assertTrue(text.getText().toString().contains(
                activity.getString(com.evvania.R.string.str_rate_feedback_mail_at_enabled)));
    }

    /** "Later" closes the prompt and sets the next try 15 days on; unlike a top rating, the prompt keeps counting. */
    @Test
    public void laterClosesThePromptWhichComesAgain() {
        rateUs.set(1, Boolean.TRUE);
        rateUs.set(2, Integer.valueOf(2));
        long before = System.currentTimeMillis();
        KMSRateUsActivity activity = Robolectric.buildActivity(KMSRateUsActivity.class).setup().get();
        AlertDialog2 dialog = openPrompt(activity);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertTrue((Long) OptionRegistry.getAppOptions().getValue(0) >= before + 15L * 24 * 60 * 60 * 1000);
        assertFalse((Boolean) rateUs.get(1));
        assertEquals(Integer.valueOf(1), rateUs.get(4));
    }

    /**
     * The daily rate-us task (Scheduler task 6, enabled at the start while the prompt counts) opens
     * the prompt once it is due, but only over a screen of the program; else it stays due.
     */
    @Test
    public void theDailyTaskOpensTheDuePromptOverAScreenOfTheProgram() {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, AdditionalSettingsActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        KMSApplication.scheduler = new Scheduler(app, new ScheduleCallback());
        rateUs.set(1, Boolean.TRUE);
        KMSApplication.refreshAntivirusState();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue((Boolean) rateUs.get(1));

        Robolectric.buildActivity(AdditionalSettingsActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(KMSRateUsActivity.class.getName(), prompt.getComponent().getClassName());
        assertFalse((Boolean) rateUs.get(1));
    }

    /** Without a mail app, the feedback's write button says so, and the prompt's screen closes. */
    @Test
    public void withoutAMailAppTheFeedbackSaysSo() {
        rateUs.set(1, Boolean.TRUE);
        KMSRateUsActivity activity = Robolectric.buildActivity(KMSRateUsActivity.class).setup().get();
        AlertDialog2 dialog = openPrompt(activity);
        ((RatingBar) dialog.findViewById(com.evvania.R.id.rating_bar)).setRating(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RateFeedbackDialog feedback = (RateFeedbackDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(RateFeedbackDialog.TAG);

        ((AlertDialog2) feedback.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(com.evvania.R.string.str_rate_feedback_no_email), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /** Turned with the screen, the feedback dialog stays up over its screen. */
    @Test
    public void theFeedbackStaysWhenTheScreenTurns() {
        rateUs.set(1, Boolean.TRUE);
        ActivityController<KMSRateUsActivity> screen = Robolectric.buildActivity(KMSRateUsActivity.class).setup();
        AlertDialog2 dialog = openPrompt(screen.get());
        ((RatingBar) dialog.findViewById(com.evvania.R.id.rating_bar)).setRating(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag(RateFeedbackDialog.TAG));
        assertFalse(screen.get().isFinishing());
    }
}
