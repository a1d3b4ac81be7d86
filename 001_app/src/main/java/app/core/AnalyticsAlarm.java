/*
 * Schedules and cancels a device-waking alarm that broadcasts to AnalyticsReceiver, with the
 * intent action and the system service name decoded from an embedded byte table. onInitialize
 * clears any pending alarm and sets enabled only when the configured period is positive and the
 * receiver is declared and enabled. scheduleAlarm requires that flag, replaces the previous alarm
 * and marks it scheduled, while cancelAlarm clears the mark. The PendingIntent is rebuilt on every
 * call, and cancel still finds the alarm because the rebuilt intent is equal.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.AnalyticsReceiver;

/**
 * 通过 AlarmManager 定期向 AnalyticsReceiver 发送广播。
 */
public class AnalyticsAlarm extends BaseNode
{
    /**
     * Shared table for decodeString: its entries act as per-step deltas, and single entries picked
     * by fixed index also serve as that method's arguments.
     */
    private static final byte[] encodedBytes = {27, 117, 88, -57, 20, -1, 3,
            5, 14, -16, 14, -81, 83, -12, 3, 3, 11, 2, -14, 14, -12, 0, -53,
            -13, 54, 31, -9, 6, -6, -70, 66, 12, -10, 18, -4, -76, 71, 10, 4,
            -81, 77, 4, -11, -1, 12, -75, 69, 6, 11, -2, -14, 20, -16, 6, -57,
            12, -10, 18, -4, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14,
            -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 52, 14, -12, 12, 14, -4,
            -10, -5, 17, -68, 20, 14, -12, 12, 14, -4, -10, -5, 17, 13, -26, 6,
            11, -2, -14, 20, -16, 6, 20, -1, 3, 5, 14, -16, 14, -81, 79, 2, 6,
            -83, 83, -12, 3, 3, 11, 2, -14, 14, -12, 0};

    private static int seedValue = 248;

    // 从内嵌数组中逐字节解码出字符串
    private static String decodeString(int index, int start, int length) {
        // Each output byte is a running sum: the first is index + 82, and each later one adds
        // encodedBytes[key] - 1, with key rising from 109 - start. The output holds 52 - length
        // bytes, so a length of 47 gives five.
        String decoded = null;
        final byte[] encodedBytes = AnalyticsAlarm.encodedBytes;
        // A length of 52 or more makes this array empty or negative-sized, and either case throws.
        byte[] result = new byte[52 - length];
        int i = 0, length0 = result.length - 1, value = index + 82, key = 108 - start;
        if (encodedBytes == null) {
            value = value + length0 - 1;
        }
        while (true) {
            result[i] = (byte) value;
            if (i == length0) {
                // High byte 0 maps the low eight bits of each byte to one char.
                decoded = new String(result, 0);
                break;
            }
            key++;
            i++;
            value += encodedBytes[key] - 1;
        }
        return decoded;
    }

    private PendingIntent createPendingIntent() {
        String className = decodeString(encodedBytes[89], 51 + 23 - 24,
                encodedBytes[64]);
        // Request code 0 and flags 0 with an equal intent yield a matching PendingIntent, which
        // cancel relies on.
        return PendingIntent.getBroadcast(
                getContext(),
                0,
                new Intent(getContext(), AnalyticsReceiver.class)
                        .setAction(className.intern()), 0);
    }

    private AlarmManager alarmManager;

    private boolean enabled;

    /**
     * Only scheduleAlarm and cancelAlarm change this; the cancel in onInitialize leaves it
     * untouched.
     */
    private boolean scheduled;

    protected AnalyticsAlarm(AppComponent2 config) {
        super(config);
        alarmManager = (AlarmManager) getContext()
                .getSystemService(decodeString(encodedBytes[72], encodedBytes[24], 47)
                        .intern());
    }

    /**
     * 取消提交调度，如果当前调度的。
     */
    public void cancelAlarm() {
        checkInitialized();
        scheduled = false;
        alarmManager.cancel(createPendingIntent());
    }

    /**
     * 取消已安排的闹钟，并检查 AnalyticsReceiver 是否已注册且启用。
     */
    @Override
    protected void onInitialize() {
        try {
            alarmManager.cancel(createPendingIntent());

            // With a period of zero or less, enabled stays false and scheduleAlarm fails its state
            // check.
            if (getConfig().getAlarmPeriodMillis() > 0) {
                PackageManager pm = getContext().getPackageManager();
                // Throws NameNotFoundException when the receiver is not declared; the catch below
                // then leaves enabled false.
                final ActivityInfo receiverInfo = pm.getReceiverInfo(
                        new ComponentName(getContext(),
                                AnalyticsReceiver.class),
                        PackageManager.GET_RECEIVERS
                );
                if (receiverInfo != null && receiverInfo.enabled) {
                    logVerbose(decodeString(encodedBytes[21], encodedBytes[21] | 0x69,
                            encodedBytes[21]).intern());
                    enabled = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 未找到接收器时保持未启用
        }
    }

    /**
     * 接收器是否可用。
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 当前是否安排了定期提交的工作。
     */
    public boolean isScheduled() {
        return scheduled;
    }

    /**
     * 安排定期提交的任务。适当取消了调度的任务。
     */
    public void scheduleAlarm() {
        checkInitialized();
        // onInitialize must have set enabled before scheduling; otherwise the state check fails.
        Preconditions.checkState(isEnabled(), decodeString(encodedBytes[21], encodedBytes[21],
                encodedBytes[21] | 0x1d).intern());

        long period1 = getConfig().getAlarmPeriodMillis();

        if (period1 > 0) {
            // Canceling first keeps at most one alarm for this intent.
            cancelAlarm();
            // At 10,000 ms since boot with a 60,000 ms period, the first broadcast is due near
            // 70,000 ms.
            long triggerAtMillis = getClock().elapsedRealtime() + period1;
            scheduled = true;
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    triggerAtMillis, 0 /* period */, createPendingIntent());
        }
    }
}
