/*
 * Works out when the next periodic connection should fire and starts that connection when the
 * event fires. updateNextTime reads the failure count, the last connection time and whether it
 * succeeded from the alarm settings group. It picks a step in minutes and sets mNextDate to the
 * last connection time plus that step. onStartEvent asks the application object to start the
 * connection.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.settings.Settings;

import java.util.Date;

import com.evvania.kmsshared.settings.AlarmSettings;

public class AkPeriodicEvent extends PeriodicEvent {
    public static final int FAIL_PERIOD = 180; // шаг следования соединений после неудачной попытки коннекта, минуты

    public static final int FIRST_CONNECTIONS_DELAY = 1; // шаг следования соединений для первых попыток связи, минуты
    private static final long serialVersionUID = 1L;
    public static final int ONE_MINUTE = 60000;

    /**
     * Computes mNextDate right away, so a newly built event already holds a next time.
     */
    public AkPeriodicEvent() {
        super();
        updateNextTime();
    }

    @Override
    public void onStartEvent() {
        ((KMSApplication) KMSApplication.appContext).startAkConnection(false);
    }

    @Override
    public void updateNextTime() {
        int period;

        long currentTime = System.currentTimeMillis();

        AlarmSettings alarmSettings = (AlarmSettings) Settings.getInstance().getSettingsGroup(8);

        int lastFailedConnectionsCount = (Integer) alarmSettings.getValue(18);
        long lastConnectionTime = (Long) alarmSettings.getValue(16);
        boolean isLastAKConnectionSucessful = (Boolean) alarmSettings.getValue(17);

        // Uses the one-minute step when the last attempt succeeded or no time is stored, but only
        // while the failure counter is nonzero. Otherwise it uses the configured period, cut to
        // 180 minutes after a failure: 300 becomes 180, while 60 stays 60.
        if ((isLastAKConnectionSucessful || lastConnectionTime == 0) && lastFailedConnectionsCount != 0) {
            period = FIRST_CONNECTIONS_DELAY;
        } else {
            int alarmPeriod = (Integer) alarmSettings.getValue(11);
            if (!isLastAKConnectionSucessful && (alarmPeriod > FAIL_PERIOD)) {
                period = FAIL_PERIOD;
            } else {
                period = alarmPeriod;
            }
        }

        // A missing last time, or one later than now because the clock was set back, is replaced
        // by now and saved, so the step counts from the present.
        if (lastConnectionTime == 0 || currentTime < lastConnectionTime) {
            Settings.setValue(8, 16, Long.valueOf(currentTime));
            lastConnectionTime = currentTime;
        }

        // The long cast stops minutes times 60000 from overflowing an int past about 35791
        // minutes. If the result is already in the past, such as a 10:00 last time plus 180
        // minutes checked at 14:00, it moves to 14:01.
        mNextDate = new Date(lastConnectionTime + (long) period * ONE_MINUTE);
        if (mNextDate.getTime() < currentTime) {
            mNextDate.setTime(currentTime + ONE_MINUTE);
        }
    }
}
