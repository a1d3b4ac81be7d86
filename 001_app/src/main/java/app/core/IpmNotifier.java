/*
 * Posts and cancels two kinds of status-bar notifications as the event store reports changes: news
 * records (InAppMessage) under one tag, and the latest license summary (ActionMessage) under
 * another, both numbered by notificationId. onDelete and onUpdate show them, onAdd, onStart and
 * onRemove cancel them, and clear rebuilds them from the store. pendingMessage and activeMessage,
 * guarded by lock, keep a news record whose payload is missing off screen while a license message
 * is active, and withdraw it when one arrives. Every tag and extra key comes from decodeString, so
 * show and cancel paths must pass identical arguments.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.evvania.R;
import com.evvania.ipm.IpmLicenseMessageCancelledReceiver;
import com.evvania.ipm.IpmMessageCancelledReceiver;
import com.evvania.ipm.IpmNotificationEventType;
import com.evvania.ipm.gui.IpmLicenseNotificationActivity;
import com.evvania.ipm.gui.ShowIpmMessageActivity;
import com.evvania.kmsshared.KMSApplication;

import java.util.List;

public class IpmNotifier implements EventSink
{
    /**
     * Every notification tag and extra key here is cut from this table by decodeString; changing a
     * byte changes those strings, and a later cancel or getMessageId can then miss what was posted
     * earlier.
     */
    private static final byte[] ENCODED_NAMES = {25, -87, 101, -87, -1, 2, -6, -13, -9, 10, -30, 13, -5, -9, 7, -1,
            -7, 2, -2, -23, 7, -10, -3, -21, 7, 15, -10, -16, -2, 59, -65, -6, -10, 65, -63, -11, -1, 59, -27, -23, 0,
            -2, 13, -34, 9, 9, -2, -16, -7, 10, 5, -22, 0, -16, 7, 15, -10, -16, -2, 59, -65, -6, -10, 65, -63, -11,
            -1, 59, -57, -2, -17, 7, -6, -11, -4, 3, -3, 19, -28, -18, -4, 14, -10, -2, 24, -31};

    private static int STRING_SEED = 67;

    /**
     * Payload-missing news record shown while no license message was active; onUpdate hands it to
     * onAdd to withdraw it, and onAdd clears it when the same id is cancelled.
     */
    private InAppMessage pendingMessage;
    /**
     * License summary now on display; while it is non-null, onDelete and clear skip
     * payload-missing records.
     */
    private ActionMessage activeMessage;
    private final Object lock = new Object();

    @Override
    public void onDelete(long id)
    {
        KMSApplication kmsApplication = KMSApplication.getInstance();
        EventStore eventStore = kmsApplication.getEventStore();
        // The record is looked up by id, so one already gone from the store yields no notification
        // and no analytics event.
        InAppMessage newsMessage = eventStore.getRecord(id);
        if (newsMessage == null)
            return;
        if (newsMessage.isPayloadMissing())
        {
            // Checking activeMessage and setting pendingMessage in one block means that either
            // this call sees onUpdate's summary and stops, or onUpdate finds this record pending
            // and withdraws it.
            synchronized (lock)
            {
                if (activeMessage != null)
                    return;
                pendingMessage = newsMessage;
            }
        }
        // Records with a payload never touch the lock and are shown even while a license message
        // is active.
        showNotification(newsMessage, kmsApplication);
        GA.難經本義(GA.IpmActions.NotifDelivered, newsMessage.title);
    }

    public static void showNotification(InAppMessage newsMessage, Context context)
    {
        if (canShowNotification(newsMessage))
        {
            if (OptionRegistry.getAlertOptions().areNotificationsEnabled())
            {
                long id = newsMessage.messageId;
                Intent intent = ShowIpmMessageActivity.createIntentWithId(context, id, GA.IpmNewsOpenSource.FromNotif);
                PendingIntent pendingIntent = createActivityPendingIntent(context, id, intent);
                PendingIntent pendingIntent1 = createCancelPendingIntent(newsMessage, context, id, IpmMessageCancelledReceiver.class);
                Notifications.Builder notificationBuilder = new Notifications.Builder(context);
                notificationBuilder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_notification_ok).setTicker(context.getString(R.string.str_ipm_notification_splash_text)).setContentTitle(newsMessage.title).setContentText(newsMessage.text).setWhen(0L).setDeleteIntent(pendingIntent1);
                // High-severity notices are made ongoing, so the user cannot swipe them away.
                if (newsMessage.severity == IpmMessageSeverityEnum.SeverityHigh)
                    notificationBuilder.setOngoing(true);
                NotificationHelper.show(decodeString(-ENCODED_NAMES[35], 45, ENCODED_NAMES[5]).intern(), notificationId(id), notificationBuilder);
                // The activity also opens at once for such a message, but only when this app's own
                // package is in the foreground.
                if (newsMessage.isDismissed)
                {
                    String s = ForegroundApp.getForegroundPackage(context);
                    if (s != null && s.equals(context.getPackageName()))
                        context.startActivity(intent);
                }
                // The Show event is posted only when a notification was actually built.
                AppRoot.getSettings().post(IpmNotificationEventType.Show.newEvent(newsMessage));
            }
        }
    }

    public static boolean canShowNotification(InAppMessage newsMessage)
    {
        return OptionRegistry.getRecordOptions().isEnabled() || newsMessage.isRead;
    }

    @Override
    public void onUpdate(long id)
    {
        KMSApplication kmsapplication = KMSApplication.getInstance();
        EventStore eventstore = kmsapplication.getEventStore();
        // The id argument is not used; the store's latest summary becomes the active one.
        ActionMessage actionmessage = eventstore.getLatestSummary();
        if (actionmessage == null)
            return;
        InAppMessage inappmessage = null;
        synchronized (lock)
        {
            activeMessage = actionmessage;
            if (pendingMessage != null)
            {
                inappmessage = pendingMessage;
                pendingMessage = null;
            }
        }
        if (inappmessage != null)
            onAdd(inappmessage);
        showLicenseNotification(actionmessage, kmsapplication);
        GA.難經本義(GA.LNCSActions.NotifDelivered, actionmessage.title);
    }

    private static void showLicenseNotification(ActionMessage actionmessage, Context c)
    {
        if (!OptionRegistry.getAlertOptions().areNotificationsEnabled())
            return;
        // A non-persistent summary gets no notification, yet the Show event below is still posted
        // when notifications are enabled.
        if (actionmessage.isPersistent) {
            long messageid = actionmessage.messageId;
            Intent intent = IpmLicenseNotificationActivity.createIntent(c, actionmessage, GA.LNCSNewsOpenSource.FromNotif);
            PendingIntent pendingintent = createActivityPendingIntent(c, messageid, intent);
            PendingIntent pendingintent1 = createCancelPendingIntent(actionmessage, c, messageid, IpmLicenseMessageCancelledReceiver.class);
            Notifications.Builder notificationbuilder = new Notifications.Builder(c);
            notificationbuilder.setContentIntent(pendingintent).setSmallIcon(R.drawable.ic_notification_ok).setTicker(c.getString(R.string.str_ipm_notification_splash_text)).setContentTitle(actionmessage.title).setContentText(actionmessage.text).setWhen(0L).setDeleteIntent(pendingintent1);
            if (actionmessage.severity == IpmMessageSeverityEnum.SeverityHigh)
                notificationbuilder.setOngoing(true);
            NotificationHelper.show(decodeString(ENCODED_NAMES[75], ENCODED_NAMES[4], ENCODED_NAMES[40]).intern(), notificationId(messageid), notificationbuilder);
        }
        AppRoot.getSettings().post(IpmNotificationEventType.Show.newEvent(actionmessage));
    }

    @Override
    public void onAdd(InAppMessage message)
    {
        // Must use the same tag arguments as showNotification, or the posted notice stays up.
        cancelById(decodeString(-ENCODED_NAMES[35], 45, ENCODED_NAMES[5]).intern(), message.messageId);
        AppRoot.getSettings().post(IpmNotificationEventType.Hide.newEvent(message));
        synchronized (lock)
        {
            // Only a matching id empties the pending slot; cancelling another record leaves it in
            // place.
            if (pendingMessage != null && pendingMessage.messageId == message.messageId)
                pendingMessage = null;
        }
    }

    @Override
    public void onRemove(long id)
    {
        // onStart cancels the license notice; Hide follows only if the store still holds a summary
        // for this id.
        onStart(id);
        KMSApplication kmsapplication = KMSApplication.getInstance();
        ActionMessage news = kmsapplication.getEventStore().getSummary(id);
        if (news != null)
            AppRoot.getSettings().post(IpmNotificationEventType.Hide.newEvent(news));
        synchronized (lock)
        {
            activeMessage = null;
        }
    }

    @Override
    public void onStart(long id)
    {
        cancelById(decodeString(ENCODED_NAMES[75], ENCODED_NAMES[4], ENCODED_NAMES[40]).intern(), id);
    }

    private void cancelById(String tag, long id)
    {
        NotificationHelper.cancel(tag, notificationId(id));
    }

    private static int notificationId(long id)
    {
        // Folds a long id into an int: id 7 gives 57, and id 1073741831 (2^30 + 7) also gives 57,
        // so ids differing by a multiple of 2^30 share a slot. A negative id keeps its sign
        // through %, so -7 gives 43.
        return (int) (50L + id % 1073741824L);
    }

    private static PendingIntent createActivityPendingIntent(Context context, long id, Intent intent)
    {
        IntentFlagsHelper.addNewTaskFlags(intent);
        // The category makes the intent unique per message
        intent.addCategory(String.valueOf(id));
        // 0x8000000 is FLAG_UPDATE_CURRENT; with request code always 0, a repeat for the same id
        // reuses the pending intent and refreshes its extras.
        return PendingIntent.getActivity(context, 0, intent, 0x8000000);
    }

    private static PendingIntent createCancelPendingIntent(Parcelable message, Context c, long id, Class<?> receiverClass)
    {
        Intent intent = new Intent(c, receiverClass);
        // getMessageId reads this id back, so both must build the key with these same decodeString
        // arguments.
        intent.putExtra(decodeString(ENCODED_NAMES[40], ENCODED_NAMES[40] | 0x34, -ENCODED_NAMES[19]).intern(), id);
        intent.putExtra(decodeString(ENCODED_NAMES[75], -ENCODED_NAMES[51], -ENCODED_NAMES[19]).intern(), message);
        IntentFlagsHelper.addNewTaskFlags(intent);
        intent.setFlags(0);
        // One per message, as the content intent's category: another message's notice must not cancel this one's.
        intent.addCategory(String.valueOf(id));
        // 0x10000000 is FLAG_CANCEL_CURRENT: an older pending broadcast for the same id is dropped
        // and replaced, so the receiver gets the current message.
        return PendingIntent.getBroadcast(c, 0, intent, 0x10000000);
    }

    /**
     * The message id a cancel intent of createCancelPendingIntent carries, -1 when none.
     */
    public static long getMessageId(Intent intent)
    {
        return intent.getLongExtra(decodeString(ENCODED_NAMES[40], ENCODED_NAMES[40] | 0x34, -ENCODED_NAMES[19]).intern(), -1L);
    }

    @Override
    public void clear()
    {
        if (!OptionRegistry.getAlertOptions().areNotificationsEnabled())
            return;
        KMSApplication kmsapplication = KMSApplication.getInstance();
        EventStore eventstore = kmsapplication.getEventStore();
        ActionMessage actionmessage = eventstore.getLatestSummary();
        if (actionmessage != null)
        {
            // onRemove cancels the summary's notice, posts Hide and clears activeMessage; the next
            // steps restore it and post it again.
            onRemove(actionmessage.messageId);
            synchronized (lock)
            {
                activeMessage = actionmessage;
            }
            showLicenseNotification(actionmessage, kmsapplication);
        }
        List<InAppMessage> list = eventstore.getRecords();
        if (list != null)
        {
            for (InAppMessage newsmessage : list)
            {
                // Each record's old notice is cancelled first; one that fails the checks below
                // stays cancelled.
                onAdd(newsmessage);
                boolean flag = newsmessage.isPayloadMissing();
                synchronized (lock)
                {
                    // Payload-missing records appear only while no license message is active, and
                    // the last one shown becomes pendingMessage; records with a payload show
                    // whenever canShowNotification allows.
                    if ((activeMessage == null || !flag) && canShowNotification(newsmessage))
                    {
                        showNotification(newsmessage, kmsapplication);
                        if (flag)
                            pendingMessage = newsmessage;
                    }
                }
            }
        }
    }

    // Builds a string from the encoded byte table
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        byte[] data = ENCODED_NAMES;
        // Length is 30 - 2 * lengthKey, so lengthKey must be below 15: 15 gives an empty array
        // whose first write throws, and higher values give a negative size.
        int length = 30 - lengthKey * 2;
        // The first char is valueKey + 76. Each later one is the previous value minus the table
        // byte at offsetKey + 4 + its index, minus 4. For example, valueKey 0 and a byte of 10
        // give 76, then 62. All bytes read must lie inside the table.
        int value = valueKey + 76;
        int index = 0;
        int position = offsetKey + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -position - 4;
        }
        while (true) {
            position++;
            result[index] = (byte) value;
            if (index++ == last) {
                // The (byte) cast wraps each value into 0 to 255, since this constructor sets each
                // char's high byte to zero.
                return new String(result, 0);
            }
            value = value + -data[position] - 4;
        }
    }
}
