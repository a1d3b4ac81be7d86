package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import java.util.Date;

import app.core.OptionRegistry;
import app.core.UcpHelper;
import app.core.UcpPreferences;

public class CheckUCPRedirectEvent extends PeriodicEvent {
    @SuppressWarnings("UnusedDeclaration")
    private static final long serialVersionUID = 1L;

    public CheckUCPRedirectEvent() {
        long nowTime = (new Date()).getTime();
        mRunIfMissed = true;
        // Periodic event, first due at construction time.
        setEventData(true, nowTime, 0);
    }

    @Override
    public void onStartEvent() {
        final UcpPreferences ucpPreferences = OptionRegistry.getSyncOptions();

        // Once the license is valid or the user has been notified, the event cancels its own job
        // and stops repeating.
        if (ucpPreferences.isLicenseValid() || ucpPreferences.isNotified()) {
            KMSApplication.alarmScheduler.cancelEvent(getJobId());
        } else {
            if (UcpHelper.checkState()){
                UcpHelper.notifyReady();
            }
        }
    }

    @Override
    public int getJobId() {
        return 19;
    }
}
