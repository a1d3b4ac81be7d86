/*
 * Reads the previous scan time from the log options when the instance is built, and fires
 * scheduleScan(null) at that time plus 86,400,000 ms. updateNextTime leaves that date unchanged.
 */
package com.evvania.kmsshared.alarmscheduler;

import java.util.Date;

import com.evvania.kmsshared.KMSApplication;

import app.core.AppRoot;
import app.core.OptionRegistry;

/**
 * Forces a scan one day after the stored scan timestamp.
 */
public class ForceScanEvent extends AlarmEvent {
    @SuppressWarnings("UnusedDeclaration")
    private static final long serialVersionUID = 1L;
    private static final int MSEC_IN_DAY = 24 * 3600 * 1000;

    public ForceScanEvent() {
        mNextDate = getScanDate();
        mRunIfMissed = true;
    }

    protected Date getScanDate() {
        // The value is cast to Long and unboxed, so a null value throws NullPointerException and a
        // value of another type throws ClassCastException.
        long previousScan = (Long) OptionRegistry.getLogOptions().getValue(4);

        return new Date(previousScan + MSEC_IN_DAY);
    }

    @Override
    public void onStartEvent() {
        KMSApplication.scheduleScan(null);
    }

    @Override
    public void updateNextTime() {
    }

    @Override
    public int getJobId() {
        return 0;
    }
}
