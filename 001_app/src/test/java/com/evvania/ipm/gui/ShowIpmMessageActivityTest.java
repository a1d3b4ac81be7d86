package com.evvania.ipm.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.apps.analytics.easytracking.GA;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.MessageContentType;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowLog;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.core.AppRoot;
import app.core.InAppMessage;
import app.core.IpmMessageCenter;
import app.core.IpmMessageFragment;
import app.core.IpmNewsListFragment;
import app.core.IpmNotifier;
import app.core.RecoveryCodeActivityTest;
import app.core.SimpleEventBus;

/**
 * A news message the sync makes due is stored and posted (IpmMessageCenter → IpmNotifier); a tap
 * on the notification opens ShowIpmMessageActivity on that message. The program's tracker reports
 * the notification as delivered and the screen as shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class ShowIpmMessageActivityTest {

    @After
    public void tearDown() {
        AppRoot.reset();
    }

    @Test
    public void aTapOnTheNotificationShowsTheMessage() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        IpmMessageCenter center = new IpmMessageCenter(app.getEventStore(), new IpmNotifier());
        center.resolveTime(new InAppMessage(0, IpmMessageSeverityEnum.SeverityLow, "other", "text",
                "<p>other</p>", MessageContentType.ContentString, true, false, "other"));
        center.resolveTime(new InAppMessage(0, IpmMessageSeverityEnum.SeverityLow, "news title", "text",
                "<p>news</p>", MessageContentType.ContentString, true, false, "news"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        // The tracker calls reach the analytics tracker (a stand-in that logs each hit).
        assertTrue(hits().contains("event IpmActions/NotifDelivered/news title/0"));
        Notification notification = null;
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            if ("news title".equals(String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                notification = posted;
            }
        }
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        ShowIpmMessageActivity activity = Robolectric.buildActivity(ShowIpmMessageActivity.class, tap).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(com.evvania.R.id.container) instanceof IpmMessageFragment);
        assertEquals("news title", activity.getSupportActionBar().getTitle());
        assertTrue(shadowOf((WebView) activity.findViewById(com.evvania.R.id.ipmContentWebView))
                .getLastLoadDataWithBaseURL().data.contains("<p>news</p>"));
        // The message's text is shown at once: no loading progress is left on screen.
        assertTrue(!activity.findViewById(com.evvania.R.id.progressText).isShown());
        assertEquals("page ShowIpmMessageActivity", hits().get(hits().size() - 1));
    }

    private static List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GATracker")) {
            hits.add(item.msg);
        }
        return hits;
    }

    /** Opened without a message (the news entry of the issues list): the list, whose row opens its message. */
    @Test
    public void theNewsListOpensTheChosenMessage() throws Exception {
        ShowIpmMessageActivity activity = openListOfTwo();
        ListView list = (ListView) activity.findViewById(com.evvania.R.id.records_list);
        assertEquals(2, list.getCount());
        int second = ((InAppMessage) list.getItemAtPosition(0)).title.equals("second") ? 0 : 1;
        shadowOf(list).performItemClick(second);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(com.evvania.R.id.container) instanceof IpmMessageFragment);
        assertEquals("second", activity.getSupportActionBar().getTitle());
    }

    /**
     * A message opened from the list: the action bar's Up goes back to the list (NewsFragment →
     * onBackRequested), and Back on the list closes the screen.
     */
    @Test
    public void upOnAMessageReturnsToTheListAndBackClosesIt() throws Exception {
        ShowIpmMessageActivity activity = openListOfTwo();
        ListView list = (ListView) activity.findViewById(com.evvania.R.id.records_list);
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(com.evvania.R.id.container) instanceof IpmNewsListFragment);
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /** Two news messages stored, the screen opened from the issues list's news entry: its list. */
    private static ShowIpmMessageActivity openListOfTwo() throws Exception {
        KMSApplication app = storeTwo();
        ShowIpmMessageActivity activity = Robolectric.buildActivity(ShowIpmMessageActivity.class,
                ShowIpmMessageActivity.createIntent(app, GA.IpmNewsOpenSource.FromIssues)).setup().get();
        shadowOf((ListView) activity.findViewById(com.evvania.R.id.records_list)).populateItems();
        return activity;
    }

    /** Two news messages, "first" and "second", made due and posted as the sync makes them. */
    private static KMSApplication storeTwo() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        IpmMessageCenter center = new IpmMessageCenter(app.getEventStore(), new IpmNotifier());
        for (String title : new String[] {"first", "second"}) {
            center.resolveTime(new InAppMessage(0, IpmMessageSeverityEnum.SeverityLow, title, "text",
                    "<p>" + title + "</p>", MessageContentType.ContentString, true, false, title));
        }
        return app;
    }

    /** Opened when no message is left (each has been removed or has expired): the screen closes at once. */
    @Test
    public void withNoMessageLeftTheScreenCloses() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        new IpmMessageCenter(app.getEventStore(), new IpmNotifier());

        ShowIpmMessageActivity activity = Robolectric.buildActivity(ShowIpmMessageActivity.class,
                ShowIpmMessageActivity.createIntent(app, GA.IpmNewsOpenSource.FromIssues)).setup().get();

        assertTrue(activity.isFinishing());
    }

    /** A tap on another message's notification while the screen is up shows that message. */
    @Test
    public void aTapOnAnotherNotificationSwitchesTheShownMessage() throws Exception {
        KMSApplication app = storeTwo();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent first = null;
        Intent second = null;
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
            if ("first".equals(String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                first = tap;
            } else {
                second = tap;
            }
        }
        ActivityController<ShowIpmMessageActivity> screen =
                Robolectric.buildActivity(ShowIpmMessageActivity.class, first).setup();
        assertEquals("first", screen.get().getSupportActionBar().getTitle());

        // The notification's intent reorders the open screen to the front (onNewIntent).
        screen.pause().newIntent(second).resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("second", screen.get().getSupportActionBar().getTitle());
    }

    /**
     * A message opened from the list, then another message's notification tapped: Up shows the
     * list alone, not the list over the notified message.
     */
    @Test
    public void upOnANotifiedMessageOverAListedOneShowsTheListAlone() throws Exception {
        KMSApplication app = storeTwo();
        ActivityController<ShowIpmMessageActivity> screen = Robolectric.buildActivity(ShowIpmMessageActivity.class,
                ShowIpmMessageActivity.createIntent(app, GA.IpmNewsOpenSource.FromIssues)).setup();
        ShowIpmMessageActivity activity = screen.get();
        ListView list = (ListView) activity.findViewById(com.evvania.R.id.records_list);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(((InAppMessage) list.getItemAtPosition(0)).title.equals("first") ? 0 : 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent second = null;
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            if ("second".equals(String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                second = shadowOf(posted.contentIntent).getSavedIntent();
            }
        }
        screen.pause().newIntent(second).resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", activity.getSupportActionBar().getTitle());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(com.evvania.R.id.container)).getChildCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(com.evvania.R.id.container) instanceof IpmNewsListFragment);
    }

    /** With the app's notifications turned off in the system, a due news message posts none. */
    @Test
    public void withTheAppsNotificationsOffNoNewsIsPosted() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(false);

        new IpmMessageCenter(app.getEventStore(), new IpmNotifier()).resolveTime(new InAppMessage(0,
                IpmMessageSeverityEnum.SeverityLow, "news title", "text", "<p>news</p>",
                MessageContentType.ContentString, true, false, "news"));

        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    /**
     * A message left open, its process killed and the screen rebuilt by the system from its saved
     * state: Back still marks the message handled, as it does on the screen first opened.
     */
    @Test
    public void backOnAMessageRebuiltInANewProcessMarksItHandled() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        new IpmMessageCenter(app.getEventStore(), new IpmNotifier()).resolveTime(new InAppMessage(0,
                IpmMessageSeverityEnum.SeverityLow, "news title", "text", "<p>news</p>",
                MessageContentType.ContentString, true, true, "news"));
        long id = app.getEventStore().getRecords().get(0).messageId;
        Intent open = ShowIpmMessageActivity.createIntent(app, GA.IpmNewsOpenSource.FromIssues);
        ActivityController<ShowIpmMessageActivity> screen =
                Robolectric.buildActivity(ShowIpmMessageActivity.class, open).setup();
        Bundle saved = RecoveryCodeActivityTest.savedAndDestroyed(screen);
        AppRoot.reset();
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);

        ShowIpmMessageActivity activity =
                Robolectric.buildActivity(ShowIpmMessageActivity.class, open).setup(saved).get();
        assertEquals("news title", activity.getSupportActionBar().getTitle());
        activity.onBackPressed();

        assertFalse(app.getEventStore().getRecord(id).isDismissed);
    }
}
