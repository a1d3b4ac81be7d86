/*
 * Schedules, checks and cancels AlarmManager broadcasts that return to this receiver, and on
 * delivery dispatches each one to a handler chosen by its action. Each action string is built at
 * run time from a byte table. Callers get an intent from a getIntent method and pass it to
 * scheduleBroadcast or scheduleRepeatingBroadcast. isAlarmSet and cancelSpecificAlarm look up the
 * same PendingIntent with FLAG_NO_CREATE. onReceive starts the SDK service first, then runs the
 * matching handler.
 */
package com.norsavia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import app.core.AlarmScheduler4;
import app.core.ComponentChecker;
import app.core.ConnectivityScheduler;
import app.core.HealthReportScheduler;
import app.core.LicenseInitializer;
import app.core.ServiceStateHolder2;
import app.core.StatisticsScheduler;

@NotObfuscated
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * decode reads this table both for its arguments and for the running deltas that build each
     * string's characters.
     */
    private static final byte[] ENCODED = {96, -2, -50, 1, 13, -1, -62, 62, -9, 22, -2, -14, 8, -60, 20, 3,
            18, -10, 7, 0, 18, -29, 12, -10, 18, -4, 19, -18, -2, -5, 3, 10, 6, -13, 27, -27, 6, -2, -1, 9, 13, -1, -62,
            62, -9, 22, -2, -14, 8, -60, 20, 3, 18, -10, 7, 0, 18, -29, 12, -10, 18, -4, 19, -22, -2, -3, 12, 9, -11,
            -4, -1, 18, -12, 13, -1, -62, 62, -9, 22, -2, -14, 8, -60, 20, 3, 18, -10, 7, 0, 18, -29, 12, -10, 18, -4,
            19, -14, 0, 2, 6, -8, -10, 18, -8, 12, 6, 13, -1, -62, 62, -9, 22, -2, -14, 8, -60, 20, 3, 18, -10, 7, 0,
            18, -29, 12, -10, 18, -4, 19, -9, -16, 16, 13, -27, 10, -6, -3, 14, 8, -4, 13, -1, -62, 62, -9, 22, -2, -14,
            8, -60, 20, 3, 18, -10, 7, 0, 18, -29, 12, -10, 18, -4, 19, -19, -4, 11, 16, -11, 2, -18, 20, 13, -1, -62,
            62, -9, 22, -2, -14, 8, -60, 20, 3, 18, -10, 7, 0, 18, -29, 12, -10, 18, -4, 19, -11, -13, 14, 5, -12, -5,
            3, 27, -12, -12, 15, 2, -18, 18, 3, 12, -10, 18, -4};
    private static int mask = 242;
    private static final String className = AlarmReceiver.class.getSimpleName();
    /**
     * The actions that stopAlarms cancels; each entry uses the same decode arguments as one
     * getIntent method, so the intents built from it match the scheduled ones.
     */
    private static final String[] actions = {decode(-ENCODED[21], 35, ENCODED[19]),
        decode(-ENCODED[21], 68, ENCODED[19]),
        decode(mask & 0x2f, (mask & 0x2f) | 0x84, ENCODED[19]),
        decode(mask & 0x28, ENCODED[5], ENCODED[19]),
        decode(30, 101, ENCODED[19])};
    
    public static void cancelSpecificAlarm(Context context, Intent intent) {

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(decode(ENCODED[19], ENCODED[19] | 0xcc, ENCODED[3]));
        // FLAG_NO_CREATE returns null rather than creating a PendingIntent, so an alarm that was
        // never scheduled leaves nothing to cancel.
        PendingIntent pi = createPendingIntent(context,0, intent, PendingIntent.FLAG_NO_CREATE);
        if (null != pi) {
            alarmManager.cancel(pi);
            // Cancelling the PendingIntent as well as the alarm makes later FLAG_NO_CREATE lookups
            // return null, so isAlarmSet then reports false.
            pi.cancel();
       }
    }
    
    public static Intent getIntentAlarmHealthcare(Context context){
        return createActionIntent(context, decode(-ENCODED[21], 35, ENCODED[19]));
    }

    public static Intent getIntentAlarmKfpStat(Context context) {
        return createActionIntent(context, decode(ENCODED[34], 135, ENCODED[19]));
    }

    public static Intent getIntentAlarmPopularity(Context context) {
        return createActionIntent(context, decode(-ENCODED[21], 68, ENCODED[19]));
    }
    
    public static Intent getIntentAlarmUdsCleanUp(Context context){
        return createActionIntent(context,decode(30, 101, ENCODED[19]));
    }
    
    public static Intent getLicenseCheckIntent(Context context) {
       return createActionIntent(context, decode(mask & 0x28, ENCODED[5], ENCODED[19]));
    }

    public static Intent getRestartServiceIntent(Context context) {
        return createActionIntent(context,decode(mask & 0x2f, (mask & 0x2f) | 0x84, ENCODED[19]));
    }
    
    public static boolean isAlarmSet(Context context, Intent intent) {
        return null != createPendingIntent(context,0, intent, PendingIntent.FLAG_NO_CREATE);
    }
    
    public static boolean isEnabled() {
        return ServiceStateHolder2.getInstance().isReady();
    }

    public static void scheduleBroadcast(Context context, long millis, Intent intent) {
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so a second call with the same
        // action replaces the earlier one-shot alarm.
        PendingIntent sender = createPendingIntent(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager)context.getSystemService(decode(ENCODED[19], ENCODED[19] | 0xcc, ENCODED[3]));
        mgr.set(AlarmManager.RTC_WAKEUP, millis, sender);
    }
    
    /**
     * Returns false without scheduling when the service state is not ready or an alarm for this
     * intent already exists, so repeated calls never reset its timing.
     */
    public static boolean scheduleRepeatingBroadcast(Context context, long firstDelay, long delay, Intent intent) {
        if (!isEnabled()) {
            return false;
        }

        if (isAlarmSet(context, intent)) {
            return false;
        }

        PendingIntent sender = createPendingIntent(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager)context.getSystemService(decode(ENCODED[19], ENCODED[19] | 0xcc, ENCODED[3]));
        // firstDelay is passed as the RTC_WAKEUP trigger time and delay as the interval, both in
        // milliseconds.
        mgr.setRepeating(AlarmManager.RTC_WAKEUP, firstDelay, delay, sender);
        return true;
    }

    public static void stopAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(decode(ENCODED[19], ENCODED[19] | 0xcc, ENCODED[3]));
        
        for (String actionStr : actions) {
            PendingIntent pi = createPendingIntent(context, 0, createActionIntent(context, actionStr), PendingIntent.FLAG_NO_CREATE);
            if (null != pi) {
                alarmManager.cancel(pi);
                pi.cancel();
            }
        }
    }

    /**
     * Every alarm shares request code 0, so the intent's action is what separates one
     * PendingIntent from another.
     */
    private static PendingIntent createPendingIntent(Context context,
        int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            flags
        );
    }
       
    private static Intent createActionIntent(Context context, String actionStr) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(actionStr);
        
        return intent;
    }

    // Decodes a string from the encoded byte table.
    private static String decode(int lengthBase, int offsetBase, int valueBase) {
        // Builds lengthBase + 5 bytes. The first byte is 99 - 2 * valueBase, and each later byte
        // adds table[pos] - 1, reading from offsetBase + 5 onward. With lengthBase 0, the loop
        // writes 5 bytes and reads 4 table entries.
        int value = 99 - valueBase * 2;
        int pos = offsetBase + 4;
        byte[] table = ENCODED;
        int index = 0;
        int length = lengthBase + 5;
        byte[] out = new byte[length];
        if (table == null) {
            value = length + pos - 1;
        }
        while (true) {
            pos++;
            int current = index;
            index++;
            out[current] = (byte) value;
            if (index == length) {
                // The hibyte constructor maps each byte to a char with a zero high byte, so
                // negative bytes become chars 128 to 255.
                return new String(out, 0).intern();
            }
            value = value + table[pos] - 1;
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Runs on every broadcast before the action check, so an action with no handler still
        // starts the service when hasSdkService is true.
        if (ComponentChecker.hasSdkService(context)) {
            SdkService.start(context);
        }
        
        // Each branch rebuilds its action with the same arguments as the matching getIntent
        // method. A null or unknown action matches no branch, so only the service start above
        // takes effect.
        if (decode(-ENCODED[21], 68, ENCODED[19]).equals(action)) {
            AlarmScheduler4.tryScheduleNow(context);
        }else if (decode(-ENCODED[21], 35, ENCODED[19]).equals(action)){
            HealthReportScheduler.tryStart(context);
        } else if (decode(mask & 0x2f, (mask & 0x2f) | 0x84, ENCODED[19]).equals(action)) {
            // Nothing else to do for a restart request
        } else if (decode(mask & 0x28, ENCODED[5], ENCODED[19]).equals(action)) {
            LicenseInitializer.initialize(context);
        }else if (decode(30, 101, ENCODED[19]).equals(action)) {
            ConnectivityScheduler.schedule(context);
        } else if (decode(ENCODED[34], 135, ENCODED[19]).equals(action)) {
            StatisticsScheduler.startService(context);
        }
    } 
}
