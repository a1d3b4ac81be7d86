package com.evvania;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;

import com.evvania.issues.AbstractIssue;
import com.evvania.issues.IssueEventType;
import com.evvania.issues.IssueType;
import com.evvania.kmsshared.KMSApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AppRoot;
import app.core.Issue;
import app.core.IssueList;
import app.core.SimpleEventBus;

/**
 * The main screen's shield: with a critical issue shown it turns to danger, and its background
 * takes the danger colour (through the shield's state listener).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KisShieldFragmentTest.ShieldApp.class)
public class KisShieldFragmentTest {

    /** The program's Application up to the context its classes read (its whole start needs the hidden config asset). */
    public static class ShieldApp extends KMSApplication {
        @Override
        public void onCreate() {
            appContext = this;
        }
    }

    private static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @After
    public void tearDown() throws Exception {
        set(AppRoot.getIssueManager().getClass(), AppRoot.getIssueManager(), "list", new IssueList());
        AppRoot.reset();
    }

    private static Issue showIssues(Issue... shown) throws Exception {
        List<Issue> issues = new ArrayList<Issue>();
        for (Issue issue : shown) {
            issues.add(issue);
        }
        IssueList list = new IssueList();
        set(IssueList.class, list, "issues", issues);
        set(AppRoot.getIssueManager().getClass(), AppRoot.getIssueManager(), "list", list);
        return shown.length == 0 ? null : shown[0];
    }

    private static FragmentActivity showShield(Issue... shown) throws Exception {
        // The parts of AppRoot's start the shield needs (the whole start needs the hidden config asset).
        set(AppRoot.class, null, "settings", new SimpleEventBus());
        set(AppRoot.class, null, "initialized", true);
        showIssues(shown);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KisShieldFragment()).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Issue critical() {
        return new AbstractIssue("test.critical", IssueType.Critical) {
            @Override
            public void refresh() {
            }
        };
    }

    private static int backgroundColor(FragmentActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.shield_background).getBackground()).getColor();
    }

    @Test
    public void aCriticalIssueTurnsTheShieldAndItsBackgroundToDanger() throws Exception {
        FragmentActivity activity = showShield(critical());

        KisShieldView shield = (KisShieldView) activity.findViewById(R.id.shield_view);
        assertEquals(KisShieldView.ShieldState.Danger, shield.getState());
        assertEquals(activity.getResources().getColor(R.color.s4ui_shield_danger), backgroundColor(activity));
    }

    @Test
    public void whenTheIssueGoesTheShieldFadesBackToOkAndTheBackgroundFollows() throws Exception {
        Issue issue = critical();
        FragmentActivity activity = showShield(issue);
        KisShieldView shield = (KisShieldView) activity.findViewById(R.id.shield_view);

        showIssues();
        AppRoot.getSettings().post(IssueEventType.Removed.newEvent(issue));
        ShadowLooper.idleMainLooper();
        assertEquals(KisShieldView.ShieldState.Ok, shield.getState());
        // The background waits for the cross-fade's end, drawn frame by frame.
        assertEquals(activity.getResources().getColor(R.color.s4ui_shield_danger), backgroundColor(activity));
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, shield.getWidth()), Math.max(1, shield.getHeight()), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            shield.draw(canvas);
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertEquals(activity.getResources().getColor(R.color.s4ui_shield_ok), backgroundColor(activity));
        assertEquals(activity.getResources().getColor(R.color.s4ui_shield_ok_dark), activity.getWindow().getStatusBarColor());
    }
}
