package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.dorrarex.components.accessibility.KasperskyAccessibility;
import com.dorrarex.components.ipm.IpmButtonActionType;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.MessageContentType;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.selfprotection.DeviceAdmin;
import com.norsavia.AppInstallationReceiver;
import com.norsavia.StartReceiver;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Components that only work when the manifest declares them: the SDK's restart after boot (StartReceiver
 * starts SdkService only when ComponentChecker finds it declared), the notices' cancel receivers, the
 * device administrator, the accessibility service and the SDK's package receiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManifestComponentsTest {

    @After
    public void tearDown() {
        // Only the notices' test sets roots; loading AppRoot on the plain Application would fail.
        if (RuntimeEnvironment.getApplication() instanceof ScreenApp) {
            AppRoot.reset();
        }
    }

    private static boolean resolvesTo(Application app, Intent intent, Class<?> receiver) {
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (ResolveInfo info : found) {
            if (receiver.getName().equals(info.activityInfo.name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bootRestartsTheSdkService() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(resolvesTo(app, new Intent(Intent.ACTION_BOOT_COMPLETED), StartReceiver.class));
        assertTrue(ComponentChecker.hasSdkService(app));
    }

    /**
     * Swiping away a notice (IpmNotifier's delete intents, broadcast to the manifest's cancel
     * receivers): a news message counts as shown (it is no longer opened at once), also when another
     * news is shown beside it, and a licence notice as handled (it is no longer posted again).
     */
    @Test
    @Config(application = ScreenApp.class)
    public void swipedNoticesReachTheirReceivers() throws Exception {
        KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        IpmMessageCenter center = new IpmMessageCenter(app.getEventStore(), new IpmNotifier());
        center.resolveTime(new InAppMessage(0, IpmMessageSeverityEnum.SeverityLow, "news", "text",
                "<p>news</p>", MessageContentType.ContentString, true, true, "news"));
        center.resolveTime(new InAppMessage(0, IpmMessageSeverityEnum.SeverityLow, "more news", "text",
                "<p>more news</p>", MessageContentType.ContentString, true, true, "more news"));
        center.resolveTimeRef(new ActionMessage(0, IpmMessageSeverityEnum.SeverityLow, "Licence", "ends soon",
                "x", "issue", "Renew", IpmButtonActionType.OpenProductStore, "store", "notice", true));
        long newsId = app.getEventStore().getRecords().get(0).messageId;
        long noticeId = app.getEventStore().getLatestSummary().messageId;

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(3, shadowOf(manager).getAllNotifications().size());
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            notification.deleteIntent.send();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(app.getEventStore().getRecord(newsId).isDismissed);
        assertFalse(app.getEventStore().getRecords().get(1).isDismissed);
        assertFalse(app.getEventStore().getSummary(noticeId).isPersistent);
    }

    /**
     * The system finds the device administrator (the lock, wipe and password jobs) and the
     * accessibility service (web protection's browser check) as it looks them up: by their action,
     * guarded by the system's bind permission, with their XML description.
     */
    @Test
    public void theSystemFindsTheAdminAndTheAccessibilityService() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Intent enable = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.getPackageName());
        ResolveInfo admin = pm.queryBroadcastReceivers(enable, PackageManager.GET_META_DATA).get(0);
        assertEquals(DeviceAdmin.class.getName(), admin.activityInfo.name);
        assertEquals(Manifest.permission.BIND_DEVICE_ADMIN, admin.activityInfo.permission);
        assertEquals(R.xml.device_admin, admin.activityInfo.metaData.getInt(DeviceAdminReceiver.DEVICE_ADMIN_META_DATA));

        Intent bind = new Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        ResolveInfo service = pm.queryIntentServices(bind, PackageManager.GET_META_DATA).get(0);
        assertEquals(KasperskyAccessibility.class.getName(), service.serviceInfo.name);
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, service.serviceInfo.permission);
        assertEquals(R.xml.web_accessibility_service, service.serviceInfo.metaData.getInt(AccessibilityService.SERVICE_META_DATA));
    }

    /** The SDK's new-app check hears each package that is installed, updated or removed. */
    @Test
    public void packageChangesReachTheSdkNewAppCheck() {
        Application app = RuntimeEnvironment.getApplication();
        Uri app1 = Uri.parse("package:com.example.app1");
        assertTrue(resolvesTo(app, new Intent(Intent.ACTION_PACKAGE_ADDED, app1), AppInstallationReceiver.class));
        assertTrue(resolvesTo(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, app1), AppInstallationReceiver.class));
        assertTrue(resolvesTo(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, app1), AppInstallationReceiver.class));
    }
}
