package com.evvania;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;

import com.evvania.issues.AbstractIssue;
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

import app.core.AppRoot;
import app.core.AsyncEventBus;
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

    @Test
    public void aCriticalIssueTurnsTheShieldAndItsBackgroundToDanger() throws Exception {
        // The parts of AppRoot's start the shield needs (the whole start needs the hidden config asset).
        set(AppRoot.class, null, "settings", new AsyncEventBus(new SimpleEventBus()));
        set(AppRoot.class, null, "initialized", true);
        List<Issue> issues = new ArrayList<Issue>();
        issues.add(new AbstractIssue("test.critical", IssueType.Critical) {
            @Override
            public void refresh() {
            }
        });
        IssueList list = new IssueList();
        set(IssueList.class, list, "issues", issues);
        set(AppRoot.getIssueManager().getClass(), AppRoot.getIssueManager(), "list", list);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KisShieldFragment()).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        KisShieldView shield = (KisShieldView) activity.findViewById(R.id.shield_view);
        assertEquals(KisShieldView.ShieldState.Danger, shield.getState());
        int danger = activity.getResources().getColor(R.color.s4ui_shield_danger);
        assertEquals(danger, ((ColorDrawable) activity.findViewById(R.id.shield_background).getBackground()).getColor());
    }
}
