package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.MessageContentType;
import com.evvania.kmsshared.KMSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * In-app messages kept in the application's message store reach the status bar through
 * IpmNotifier: a news message that is due shows as a notification with its title and text.
 */
@RunWith(RobolectricTestRunner.class)
public class IpmNotifierTest {

    @Test
    public void dueNewsMessageShowsAsNotification() {
        KMSApplication app = KMSApplication.getInstance();
        long id = app.getEventStore().insertRecord(new InAppMessage(0, IpmMessageSeverityEnum.SeverityMedium,
                "News title", "News text", "News summary", MessageContentType.ContentString, true, false, "news-1"));

        new IpmNotifier().onDelete(id);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.getAllNotifications().size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("News title", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("News text", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
