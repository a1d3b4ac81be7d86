package com.evvania.ipm.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.dorrarex.components.ipm.IpmButtonActionType;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import app.core.ActionMessage;
import app.core.ActivationHandler;
import app.core.AlertDialog2;
import app.core.AppRoot;
import app.core.IpmMessageCenter;
import app.core.IpmNotifier;
import app.core.LicenseListener2;
import app.core.RecoveryCodeActivityTest;
import app.core.Sessions;
import app.core.SimpleEventBus;

/**
 * A licence notice the sync makes due (built as LicenseMessage builds it: its content file's URL,
 * the button's name) is posted; a tap opens IpmLicenseNotificationActivity, which shows the
 * notice's content file and the button, the dialogs its page asks for by id, and its fallback
 * content when the page reports its own content failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class IpmLicenseNotificationActivityTest {

    @After
    public void tearDown() {
        AppRoot.reset();
    }

    /** Opens the notice as a tap on its notification does, with its content file at {@link #content()}. */
    private static IpmLicenseNotificationActivity openNotice() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        new IpmMessageCenter(app.getEventStore(), new IpmNotifier()).resolveTimeRef(new ActionMessage(0,
                IpmMessageSeverityEnum.SeverityLow, "Licence", "Your licence ends soon", content(), "issue",
                "Renew", IpmButtonActionType.OpenProductStore, "store", "notice1", true));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        return Robolectric.buildActivity(IpmLicenseNotificationActivity.class, tap).setup().get();
    }

    private static String content() {
        return "file://" + new File(RuntimeEnvironment.getApplication().getFilesDir(), "notice/index.html").getAbsolutePath();
    }

    @Test
    public void aTapOnTheNoticeShowsItsContent() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        IpmLicenseNotificationActivity activity = openNotice();

        NewsWebView page = (NewsWebView) activity.findViewById(R.id.license_notification_content);
        assertEquals(content(), shadowOf(page).getLastLoadedUrl());
        assertEquals("Renew", ((Button) activity.findViewById(R.id.dialog_action_button)).getText().toString());
        // Once the page has loaded, its loading progress is no longer shown.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertFalse(activity.findViewById(R.id.progressText).isShown());

        // Its close button closes it and the notice counts as handled (no longer kept).
        long id = app.getEventStore().getLatestSummary().messageId;
        activity.findViewById(R.id.dialog_close_button).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(app.getEventStore().getSummary(id).isPersistent);
    }

    /**
     * A store request from the notice's page (its bridge's openProductStore: PurchaseLauncher with
     * the page's PageEventRelay) that the licence server refuses as an expired key: the notice
     * shows the refusal's dialog (the page's listener asks for it by id), as the news screen does.
     */
    @Test
    public void aRefusedStoreRequestFromTheNoticesPageShowsItsDialog() throws Exception {
        IpmLicenseNotificationActivity activity = openNotice();

        NewsWebView page = (NewsWebView) activity.findViewById(R.id.license_notification_content);
        Constructor<?> relay = Class.forName(NewsWebView.class.getName() + "$PageEventRelay")
                .getDeclaredConstructor(NewsWebView.class);
        relay.setAccessible(true);
        ActivationHandler.createForActivity((LicenseListener2) relay.newInstance(page), activity)
                .handleMessage(Sessions.createLicenseMessage(5));

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof AlertDialog2 && shown.isShowing());
    }

    /**
     * The notice's page reports that its content failed (its bridge's contentFailed): the page
     * shows the fallback content in its own view and the loading progress goes.
     */
    @Test
    public void aNoticePageWhoseContentFailsShowsTheFallback() throws Exception {
        IpmLicenseNotificationActivity activity = openNotice();
        NewsWebView page = (NewsWebView) activity.findViewById(R.id.license_notification_content);

        Field bridges = ShadowWebView.class.getDeclaredField("javascriptInterfaces");
        bridges.setAccessible(true);
        Object bridge = ((Map<?, ?>) bridges.get(shadowOf(page))).values().iterator().next();
        Method contentFailed = bridge.getClass().getDeclaredMethod("contentFailed");
        contentFailed.setAccessible(true);
        contentFailed.invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertFalse(activity.findViewById(R.id.progressText).isShown());
    }

    /**
     * The notice shown is withdrawn while its screen is kept, and the next notice is posted: a tap
     * on that notice (its intent reorders the kept screen to the front) shows that notice, and the
     * close button marks it handled.
     */
    @Test
    public void theNextNoticesTapOnTheKeptScreenShowsTheNextNotice() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        IpmMessageCenter center = new IpmMessageCenter(app.getEventStore(), new IpmNotifier());
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        long first = center.resolveTimeRef(new ActionMessage(0, IpmMessageSeverityEnum.SeverityLow, "Licence",
                "Your licence ends soon", content(), "issue", "Renew", IpmButtonActionType.OpenProductStore,
                "store", "notice1", true));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent firstTap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ActivityController<IpmLicenseNotificationActivity> screen =
                Robolectric.buildActivity(IpmLicenseNotificationActivity.class, firstTap).setup().pause().stop();

        center.setExpiryTime(first);
        long next = center.resolveTimeRef(new ActionMessage(0, IpmMessageSeverityEnum.SeverityLow, "Licence",
                "Your licence has ended", content(), "issue", "Buy", IpmButtonActionType.OpenProductStore,
                "store", "notice2", true));
        Intent nextTap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        screen.newIntent(nextTap).restart().resume();

        IpmLicenseNotificationActivity shown = screen.get();
        assertEquals("Buy", ((Button) shown.findViewById(R.id.dialog_action_button)).getText().toString());
        shown.findViewById(R.id.dialog_close_button).performClick();
        assertFalse(app.getEventStore().getSummary(next).isPersistent);
    }

    /** While the notice's page loads, its progress shows on screen under the two buttons, which leave it room. */
    @Test
    public void theLoadingProgressShowsUnderTheButtons() throws Exception {
        IpmLicenseNotificationActivity activity = openNotice();
        shadowOf(Looper.getMainLooper()).idle();

        View progress = activity.findViewById(R.id.progressText);
        Rect area = new Rect();
        activity.findViewById(android.R.id.content).getGlobalVisibleRect(area);
        RecoveryCodeActivityTest.assertWhollyShownIn(progress, area);
    }
}
