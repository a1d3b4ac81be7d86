package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;
import com.evvania.kmsshared.alarmscheduler.KMSAlarmBroadcastReceiver;

import java.util.List;

/**
 * The alarm scheduler on the platform's AlarmManager: it wakes KMSAlarmBroadcastReceiver at the
 * soonest event's date, which runs the due events.
 */
public class AlarmScheduler extends AlarmSchedulerBase {

    public AlarmScheduler(Context context, AlarmScheduler2 eventSource) {
        super(context, eventSource);
    }

    @Override
    public void scheduleAlarm(AlarmEvent alarm, List<Integer> triggeredIntervals) {
        if (alarm == null || alarm.getNextUTCDate() == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, KMSAlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The one pending intent is replaced each time, so only the soonest event wakes the receiver.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarm.getNextUTCDate().getTime(), intent);
    }

    @Override
    public void onSchedulerIdle() {
        runDueEvents();
    }
}
