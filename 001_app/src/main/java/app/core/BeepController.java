/*
 * Singleton that runs the audible alarm and keeps its ongoing notification and its stop screen in
 * step. start plays the sound, sets the beeping flag, shows notification 14 and launches
 * StopBeepActivity. stop undoes each of these, tells the wearable with code 2013, and broadcasts a
 * request for that activity to close.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.wear.CancelBeepReceiver;

public final class BeepController
{
  private static BeepController INSTANCE = new BeepController();
  
  /**
   * Read by StopBeepActivity.onStart to decide whether the stop screen stays open.
   */
  private boolean beeping = false;
  
  private final SoundAlarm alarmPlayer = new SoundAlarm(com.evvania.R.raw.alarm_notification);
  
  private BeepController() {}
  
  public static BeepController getInstance()
  {
    return INSTANCE;
  }
  
  public void start()
  {
    alarmPlayer.start();
    beeping = true;
    
    showNotification();
    
    StopBeepActivity.launch();
  }
  
  public void stop()
  {
    alarmPlayer.stop();
    beeping = false;
    
    NotificationHelper.cancel(14);
    
    WearNotifier.notifyCode(2013);
    
    StopBeepActivity.requestStop();
  }
  
  public boolean isBeeping()
  {
    return beeping;
  }
  
  /**
   * The notification is ongoing, so it cannot be swiped away, and tapping it broadcasts to
   * CancelBeepReceiver. Request code 0 with the update-current flag reuses one PendingIntent
   * across calls.
   */
  private void showNotification()
  {
    Context context = KMSApplication.appContext;
    // 268435456 = PendingIntent.FLAG_UPDATE_CURRENT
    PendingIntent cancelIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, CancelBeepReceiver.class), 268435456);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    builder
      .setSmallIcon(com.evvania.R.drawable.ico_reports_at)
      .setTicker(context.getString(com.evvania.R.string.str_beeping_notification_ticker))
      .setWhen(0L)
      .setContentTitle(context.getString(com.evvania.R.string.str_beeping_notification_title))
      .setContentText(context.getString(com.evvania.R.string.str_beeping_notification_text))
      .setContentIntent(cancelIntent)
      .setOngoing(true);
    
    NotificationHelper.show(14, builder);
  }
}
