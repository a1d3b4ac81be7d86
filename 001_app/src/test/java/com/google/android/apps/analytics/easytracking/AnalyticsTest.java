package com.google.android.apps.analytics.easytracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.MessageContentType;
import com.evvania.ScreenApp;
import com.evvania.ipm.gui.ShowIpmMessageActivity;
import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.core.AppRoot;
import app.core.InAppMessage;
import app.core.IpmMessageCenter;
import app.core.IpmNotifier;
import app.core.SimpleEventBus;

/**
 * The program's tracker calls reach the analytics tracker (a stand-in that logs each hit): a due
 * news message's notification is reported as delivered (IpmNotifier), and the news screen a tap on
 * it opens is reported as shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class AnalyticsTest {

    @After
    public void tearDown() {
        AppRoot.reset();
    }

    private static List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GATracker")) {
            hits.add(item.msg);
        }
        return hits;
    }

    @Test
    public void aDeliveredNewsMessageAndItsScreenAreTracked() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        IpmMessageCenter center = new IpmMessageCenter(app.getEventStore(), new IpmNotifier());
        center.resolveTime(new InAppMessage(0, IpmMessageSeverityEnum.SeverityLow, "news title", "text",
                "<p>news</p>", MessageContentType.ContentString, true, false, "news"));
        assertEquals(Arrays.asList("event IpmActions/NotifDelivered/news title/0"), hits());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Robolectric.buildActivity(ShowIpmMessageActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup();

        assertEquals("page ShowIpmMessageActivity", hits().get(hits().size() - 1));
    }
}
