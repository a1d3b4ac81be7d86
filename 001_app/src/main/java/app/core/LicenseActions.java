package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.settings.AppSettings;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.R;
import com.evvania.license.legacy.LicenseException;

/**
 * The licence state of the older screens: switching the legacy licence store on and off (the
 * start switches it off when the settings ask for the licence to be deactivated) and the
 * licence status notification in the status bar.
 */
public final class LicenseActions {
    private static final String TAG = "LicenseActions";
    private static final String CHANNEL_ID = "license_status";
    private static final int NOTIFICATION_ID = 0x11c;

    /** The status the next status notification reports (LicenseScheduler sets 2 after a check). */
    private static volatile int status;

    private LicenseActions() {
    }

    public static void setActive(boolean active) {
        synchronized (LicenseManager3.class) {
            if (!active) {
                LicenseManager3.deactivate();
                return;
            }
            try {
                LicenseManager3.activate();
            } catch (LicenseException e) {
                Log.w(TAG, "licence store refused: " + e.getErrorCode());
            }
        }
    }

    public static void setStatus(int newStatus) {
        status = newStatus;
    }

    /** The status notification, while the additional settings' notifications switch is on. */
    public static void showStatus() {
        if (((AppSettings) ServiceLocator.getInstance().get(6)).notificationsEnabled) {
            showStatusNotification(true);
        }
    }

    /** Shows the licence status; alert makes the notification sound when it appears. */
    public static void showStatusNotification(boolean alert) {
        Context context = KMSApplication.appContext;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.str_license_settings_title), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int daysLeft = 0;
        synchronized (LicenseManager3.class) {
            if (LicenseManager3.isActive()) {
                try {
                    daysLeft = LicenseManager3.getDaysLeft();
                } catch (LicenseException e) {
                    Log.w(TAG, "licence store refused: " + e.getErrorCode());
                }
            }
        }
        builder.setSmallIcon(R.drawable.ic_notification_ok)
                .setContentTitle(context.getString(R.string.str_license_settings_title))
                .setContentText(context.getResources().getQuantityString(R.plurals.license_days_left, daysLeft, daysLeft))
                .setOnlyAlertOnce(!alert);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancelStatusNotification() {
        NotificationManager manager = (NotificationManager) KMSApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }
}
