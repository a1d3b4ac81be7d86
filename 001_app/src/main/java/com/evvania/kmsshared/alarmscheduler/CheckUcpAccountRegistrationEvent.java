/*
 * Requests a UCP account status update at a date placed a whole number of days after the last
 * stored check time, strictly later than now unless the clock is behind that check time.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import java.util.Date;

import app.core.OptionRegistry;
import app.core.UcpPreferences;

public class CheckUcpAccountRegistrationEvent extends AlarmEvent {
    @SuppressWarnings("UnusedDeclaration")
    private static final long serialVersionUID = 1L;

    public CheckUcpAccountRegistrationEvent() {
        mRunIfMissed = true;

        final UcpPreferences dataStore = OptionRegistry.getSyncOptions();

        long lastAccountUpdateTime = dataStore.getLastCheckTime();
        long nowTime = System.currentTimeMillis();

        // handling case when someone has changed time backwards
        if (nowTime < lastAccountUpdateTime) {
            mNextDate = new Date(lastAccountUpdateTime);
        } else {
            // Rounds up to the next whole day after the last check. With the last check at 0 and
            // now at 1.5 days, dayDif is 1 + 1 = 2 and the date lands 2 days after the last check.
            // 86,400,000 fits in an int, and multiplying by the long dayDif keeps the result in
            // long.
            long dayDif = (nowTime - lastAccountUpdateTime) / (1000 * 60 * 60 * 24) + 1;
            mNextDate = new Date(lastAccountUpdateTime + 1000 * 60 * 60 * 24 * dayDif);
        }
    }

    @Override
    public void onStartEvent() {
        KMSApplication.getInstance().getUcpAccountManager().requestAccountStatusUpdate();
    }

    /**
     * Does nothing, so only the constructor sets mNextDate.
     */
    @Override
    public void updateNextTime() {
    }

    @Override
    public int getJobId() {
        return 18;
    }
}
