/*
 * Keeps one ongoing status notification, id 1, in step with license state, antivirus scan progress
 * and the issue store. register() subscribes the inner listeners to service and issue events and
 * posts the notification. License updates reach onEvent(LicenseDetails) after registerWith() adds
 * the instance to a RequestConfig. Each event updates shared static state (mode, licenseStateCode,
 * isExpired, isSubscription) and calls refresh(), which rebuilds icon, text and tap intent for the
 * current mode. refresh() re-posts only after showNotification() has created the builder and set
 * notificationShown. License and issue changes are also forwarded to the wear notifier.
 */
package app.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.support.v4.app.NotificationCompat;

import com.evvania.KisMainActivity;
import com.evvania.R;
import com.evvania.gui.NotificationMode;
import com.evvania.issues.IssueType;
import com.evvania.kmsshared.AntivirusDatabasesStatus;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.model.LicenseData;
import com.evvania.wear.WearableConstants;
import com.evvania.wear.WearableEvent;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ProtectionNotifier implements Listener3 {
  private static NotificationCompat.Builder notificationBuilder;
  /**
   * Set when a license event carries code 8; while it is true, isActive() is false and the icon is
   * always the OK icon.
   */
  private static volatile boolean isExpired;
  private static AntivirusDatabasesStatus databasesStatus;
  private static final byte[] encodedData;
  private static int mask;
  static {
    encodedData = new byte[] {34, -127, 35, -36, -36, -46, 28, -6, -50, -17, -7, -14, 76, -75, -20, -5, -11, -11, 45, 19, -9, 5, -63, -17, -7, -14, 46, -6, 5, -59, 28, -9, -13, 3, -5, -11, -2, -6, -27, 3, -14, -7};
    mask = 253;
  }
  /**
   * The hex digits of 0xF28300 sit between two decoded pieces; wrapWarning puts this prefix before
   * the issue text.
   */
  private static final String warningMarkup = 
          decodeString(0, 39, 1).intern() +
          Integer.toHexString(0xF28300) +
          decodeString(mask & 0x10, 38, 0).intern();

  /**
   * Built like warningMarkup but with the hex digits of 0xEA2C00; wrapCritical uses it.
   */
  private static final String criticalMarkup = 
              decodeString(0, 39, 1).intern() +
              Integer.toHexString(0xEA2C00) +
              decodeString(mask & 0x10, 38, 0).intern();

  /**
   * This must stay above the second static block, which runs later in textual order and needs
   * INSTANCE to create the inner listeners.
   */
  private static ProtectionNotifier INSTANCE = new ProtectionNotifier();

  private static NotificationMode mode = NotificationMode.Normal;
  private static boolean notificationShown = false;
  // 0 = valid, 1 = expired, 2 = hard cancelled, 3 = soft cancelled, 4 = paused, 5 = waiting for key
  private static AtomicInteger licenseStateCode;
  private static AtomicBoolean isSubscription;

  private static ServiceStateListener serviceListener;

  private static ScanEventListener scanListener;

  static {
    // Starts at 1, not 0, so until the first license event isStateNormal() is false. The first
    // showNotification() therefore picks Expired mode and shows the code-1 license text.
    licenseStateCode = new AtomicInteger(1);
    isSubscription = new AtomicBoolean();
    serviceListener = INSTANCE.new ServiceStateListener();
    scanListener = INSTANCE.new ScanEventListener();
  }

  private ProtectionNotifier() {
  }

  /**
   * Static synchronized, so it locks on the class, the same monitor as the block in
   * showNotification().
   */
  private synchronized static void setMode(NotificationMode mode) {
    if (ProtectionNotifier.mode != mode) {
      ProtectionNotifier.mode = mode;
    }
  }

  public synchronized static AntivirusDatabasesStatus getDatabasesStatus() {
    return databasesStatus;
  }

  public synchronized static AntivirusDatabasesStatus setDatabasesStatus(AntivirusDatabasesStatus value) {
    databasesStatus = value;
    return databasesStatus;
  }

  private static int currentIconId() {
    // An expired license gives the OK icon. Otherwise protection off or a non-normal license state
    // gives the alert icon, and protection on with a normal state gives the OK icon.
    return isExpired ? getOkIcon() : getStateIcon();
  }

  private static int getStateIcon() {
    return selectIcon(isActive());
  }

  private static int selectIcon(boolean isActive) {
    return Utils.isProtectionEnabled() ? (isActive ? R.drawable.ic_notification_alert : R.drawable.ic_notification_ok) : R.drawable.ic_notification_alert;
  }

  private static int getOkIcon() {
    return R.drawable.ic_notification_ok;
  }

  public static void register() {
    AppRoot.getSettings().register(AntivirusEventMessage.class, serviceListener);
    AppRoot.getSettings().register(IssueEvent.class, scanListener);
    // Passing false leaves the content text empty, so the ticker set by updateByMode() carries the
    // message.
    showNotification(false);
  }

  public static void showNotification(boolean toast) {
    setMode(getCurrentMode());
    synchronized (ProtectionNotifier.class) {
      NotificationManager notificationManager = getNotificationManager();
      // The old notification is cancelled before the new one is posted under the same id.
      notificationManager.cancel(1);

      final int iconId = currentIconId();
      // The builder is created once and reused. Settings not overwritten here, such as the
      // progress bar set in onScanProgress, carry over between updates.
      if (notificationBuilder == null) {
        notificationBuilder = new NotificationCompat.Builder(AppRoot.getApplication());
        notificationBuilder.setContentTitle(AppRoot.getApplication().getString(R.string.app_name));
      }
      notificationBuilder.setSmallIcon(iconId);
      notificationBuilder.setContentText(toast ? AppRoot.getApplication().getText(R.string.str_notify_kms_started) : null);
      notificationBuilder.setWhen(0);
      notificationBuilder.setOngoing(true);
      updateByMode();
      notificationManager.notify(1, notificationBuilder.build());
      notificationShown = true;
    }
  }

  private static NotificationMode getCurrentMode() {
    // This never returns Scanning; only onScanProgress() switches into that mode.
    return isActive() ? NotificationMode.Expired : NotificationMode.Normal;
  }

  private static boolean isActive() {
    return !isStateNormal() && !isExpired;
  }

  private static boolean isStateNormal() {
    return licenseStateCode.get() == 0;
  }

  private static NotificationManager getNotificationManager() {
    Context applicationContext = AppRoot.getApplication().getApplicationContext();
    // The system-service name comes from decodeString, and the result is cast to
    // NotificationManager.
    return (NotificationManager)applicationContext.getSystemService(decodeString(-encodedData[7], 0, encodedData[6]).intern());
  }

  public synchronized static void unregister() {
    AppRoot.getSettings().unregister(serviceListener);
    NotificationManager notificationManager = getNotificationManager();
    notificationManager.cancel(1);
    notificationShown = false;
  }

  public static void refresh() {
    // Does nothing until showNotification() has run and after unregister() has cleared the flag.
    if (notificationShown) {
      updateByMode();
      updateNotification();
    }
  }

  private static void updateNotification() {
    if (notificationShown) {
      // The builder was already changed by updateByMode(); this only re-posts it under id 1.
      getNotificationManager().notify(1, notificationBuilder.build());
    }
  }

  private static void updateByMode() {
    switch (mode) {
    case Normal:
      showIssuesNotification();
      break;
    case Scanning:
      showScanningNotification();
      break;
    case Expired:
      showLicenseNotification();
      break;
    }
  }

  private static void showScanningNotification() {
    Intent mainActivityIntent = KisMainActivity.createMainIntent();
    prepareIntent(mainActivityIntent);
    PendingIntent contentIntent = PendingIntent.getActivity(KMSApplication.getInstance(), 0, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    notificationBuilder.setContentIntent(contentIntent);

    final int iconId = currentIconId();
    // The scan percent comes from the antivirus controller's state, not from the ScanStatus that
    // triggered the update.
    setIconAndText(iconId, String.format(AppRoot.getApplication().getString(R.string.str_notify_scanning_progress), AppRoot.getAntivirusController().getState().getPercent()));
  }

  private static void setIconAndText(final int iconId, CharSequence text) {
    notificationBuilder.setSmallIcon(iconId);
    // Only the ticker is set here; the content text keeps whatever showNotification() last gave
    // it.
    notificationBuilder.setTicker(text);
  }

  private static WearableConstants.LicenseState getLicenseState() {
    int licenseStateInt = licenseStateCode.get();
    WearableConstants.LicenseState licenseState = WearableConstants.LicenseState.Unknown;
    // Code 0, and any code outside 1 to 5, leaves the state as Unknown.
    switch (licenseStateInt) {
    case 1:
      licenseState = isSubscription.get() ? WearableConstants.LicenseState.SubscriptionExpired : WearableConstants.LicenseState.Expired;
      break;
    case 2:
      licenseState = WearableConstants.LicenseState.HardCancelled;
      break;
    case 4:
      licenseState = WearableConstants.LicenseState.Paused;
      break;
    case 3:
      licenseState = WearableConstants.LicenseState.SoftCancelled;
      break;
    case 5:
      licenseState = WearableConstants.LicenseState.WaitingForKey;
      break;
    }
    return licenseState;
  }

  private static void showLicenseNotification() {
    Context c = AppRoot.getApplication();
    final int licenseStateInt = licenseStateCode.get();
    String licenseNotificationText = null;
    switch (licenseStateInt) {
    case 1:
      licenseNotificationText = isSubscription.get() ? c.getString(R.string.str_notication_subscription_expired_with_html) : c.getString(R.string.str_notication_license_expired_with_html);
      break;
    case 2:
      licenseNotificationText = c.getString(R.string.str_notication_subscription_hard_cancelled_with_html);
      break;
    case 4:
      licenseNotificationText = c.getString(R.string.str_notication_subscription_paused_with_html);
      break;
    case 3:
      licenseNotificationText = c.getString(R.string.str_notication_subscription_soft_cancelled_with_html);
      break;
    case 5:
      licenseNotificationText = c.getString(R.string.str_notication_subscription_waiting_for_key_with_html);
      break;
    }
    setIconAndText(R.drawable.ic_notification_alert, Html.fromHtml(licenseNotificationText));
    // Every license-mode refresh re-sends wear event 1005 at Warning level.
    WearNotifier.notifyWithLevelData(1005, WearableEvent.Level.Warning, new LicenseData(getLicenseState()));

    Intent mainActivityIntent = KisMainActivity.createMainIntent();
    prepareIntent(mainActivityIntent);
    PendingIntent contentIntent = PendingIntent.getActivity(c, 0, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    notificationBuilder.setContentIntent(contentIntent);

    notificationBuilder.setSmallIcon(R.drawable.ic_notification_alert);
  }

  private static void showIssuesNotification() {
    Context c = AppRoot.getApplication();

    String stringTemplate = null;
    int iconId = currentIconId();

    final IssueStore issues = AppRoot.getIssueStore();

    final int size = issues.size();
    Issue latestIssue = issues.getFirstIssue();

    // For example, with three issues and a Critical latest issue, the count string is chosen by
    // selectBySwitch and then wrapped in criticalMarkup. The icon becomes the alert icon, and the
    // wear event 1006 is sent at Critical level with count 3.
    switch (size) {
    case 0:
      Resources resources = c.getResources();
      stringTemplate = resources.getString(R.string.kis_issues_no_problems);
      WearNotifier.cancelNotification(1006);
      break;
    case 1:
      if (latestIssue != null) {
        String summary = latestIssue.getSummary();
        // A single issue whose summary is in Utils.scanIssueKeys shows its own description
        // instead of a count, and is not sent to the wear device.
        if (Utils.scanIssueKeys.contains(summary)) {
          stringTemplate = latestIssue.getDescription().toString();
          WearNotifier.cancelNotification(1006);
        } else {
          final int selector = SwitchSelector.selectBySwitch(size,
                                                             R.string.kis_issues_problems_count_one,
                                                             R.string.kis_issues_problems_count_few,
                                                             R.string.kis_issues_problems_count_many);
          stringTemplate = c.getResources().getString(selector, size);
          WearNotifier.notifyEvent(1006, toWearLevel(latestIssue.getType()), size);
        }
      } else {
        // An issue count of 1 with no first issue is treated like an empty store.
        Resources resourcesSingle = c.getResources();
        stringTemplate = resourcesSingle.getString(R.string.kis_issues_no_problems);
        WearNotifier.cancelNotification(1006);
      }
      break;
    default:
      final int selectorDefault = SwitchSelector.selectBySwitch(size,
                                                                R.string.kis_issues_problems_count_one,
                                                                R.string.kis_issues_problems_count_few,
                                                                R.string.kis_issues_problems_count_many);
      stringTemplate = c.getResources().getString(selectorDefault, size);
      WearNotifier.notifyEvent(1006, toWearLevel(latestIssue.getType()), size);
      break;
    }

    if (latestIssue != null) {
      switch (latestIssue.getType()) {
      case Warning:
        stringTemplate = wrapWarning(stringTemplate);
        iconId = R.drawable.ic_notification_alert;
        break;
      case Critical:
        stringTemplate = wrapCritical(stringTemplate);
        iconId = R.drawable.ic_notification_alert;
        break;
      default:
        break;
      }
    }

    setIconAndText(iconId, Html.fromHtml(stringTemplate));

    Intent mainActivityIntent = KisMainActivity.createMainIntent();
    // The extra flag and unique category are added only when there is at least one issue.
    if (size > 0) {
      prepareIntent(mainActivityIntent);
    }
    PendingIntent contentIntent = PendingIntent.getActivity(c, 0, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    notificationBuilder.setContentIntent(contentIntent);
  }

  private static String wrapWarning(final String warning) {
    // The closing piece is decoded with arguments shared by both wrap methods.
    return warningMarkup + warning + decodeString(-encodedData[10], mask & 27, encodedData[19] - 1).intern();
  }

  private static String wrapCritical(final String warning) {
    return criticalMarkup + warning + decodeString(-encodedData[10], mask & 27, encodedData[19] - 1).intern();
  }

  // A unique category keeps each PendingIntent distinct.
  private static void prepareIntent(Intent mainActivityIntent) {
    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    mainActivityIntent.addCategory(String.valueOf(System.currentTimeMillis()));
  }

  public static void registerWith(RequestConfig requestConfig) {
    requestConfig.addListener(INSTANCE, 14);
  }

  @Override
  public void onEvent(LicenseDetails status) {
    // Levels map to state codes as 0→1, 1→4, 2→3, 3→2, and anything else →1. For example, an
    // invalid status at level 2 becomes soft cancelled (3) and switches the mode to Expired. A
    // valid or code-8 status resets the code to 0 and leaves Expired mode for Normal, but keeps
    // Scanning.
    isExpired = status.getCode() == 8;
    if (!status.isValid() && !isExpired) {
      switch (status.getLevel()) {
      case 0:
        licenseStateCode.getAndSet(1);
        break;
      case 1:
        licenseStateCode.getAndSet(4);
        break;
      case 2:
        licenseStateCode.getAndSet(3);
        break;
      case 3:
        licenseStateCode.getAndSet(2);
        break;
      default:
        licenseStateCode.getAndSet(1);
      }
      setMode(NotificationMode.Expired);
    } else {
      licenseStateCode.getAndSet(0);
      if (mode == NotificationMode.Expired) {
        setMode(NotificationMode.Normal);
      }
    }
    // isSubscription decides, for code 1, between the subscription-expired and license-expired
    // texts and wear states.
    isSubscription.getAndSet(status.isActive());
    refresh();
  }

  private void onScanProgress(ScanStatus status) {
    // Running switches to Scanning and shows a 0–100 bar. Finished picks the license or normal
    // mode again and clears the bar with max 0. Other states only trigger a refresh.
    switch (status.getState()) {
    case Running:
      setMode(NotificationMode.Scanning);
      int currentProgress = status.getPercent();
      notificationBuilder.setProgress(100, currentProgress, false);
      break;
    case Finished:
      setMode(getCurrentMode());
      notificationBuilder.setProgress(0, 0, false);
      break;
    default:
      break;
    }
    refresh();
  }

  final class ScanEventListener implements EventListener<IssueEvent> {
    @Override
    public void onEvent(IssueEvent event) {
      // Any issue event simply re-reads the issue store through refresh().
      refresh();
    }
  }

  final class ServiceStateListener implements EventListener<AntivirusEventMessage> {
    @Override
    public void onEvent(AntivirusEventMessage event) {
      // Only ServiceStateChanged messages are handled; other values are ignored.
      switch (event.getValue()) {
      case ServiceStateChanged:
        onScanProgress(event.getServiceState());
        break;
      }
    }
  }

  /**
   * Any issue type other than Critical or Warning is sent to the wear device as Info.
   */
  private static WearableEvent.Level toWearLevel(final IssueType type) {
    switch (type) {
    case Critical:
      return WearableEvent.Level.Critical;
    case Warning:
      return WearableEvent.Level.Warning;
    default:
      return WearableEvent.Level.Info;
    }
  }

  // Decodes a string from the encoded byte table.
  private static String decodeString(final int shift, final int key, final int start) {
    // Reading starts at table index start+3 and produces 18-shift bytes. The first byte is 110
    // minus twice key, and each following byte subtracts the next table entry and 8 from the
    // running value.
    int index = start + 3;
    final int length = 18 - shift;
    int current = 110 - key*2;
    int cursor = 0;
    byte[] privateKeys = encodedData;
    byte binFileBytes[] = new byte[length]; 
    while( !(cursor==length-1) ){
      if(privateKeys == null) {
        current = current+(-(index++))-8;
      }
      binFileBytes[cursor] = (byte)current;
      cursor++;
      current = current+(-(privateKeys[index++]))-8;
    }
    binFileBytes[cursor] = (byte)current;
    return new String(binFileBytes, 0);
  }
}
