package app.core;

import android.content.Context;

/**
 * The SDK's health check, run on AlarmReceiver's healthcare alarm: once the SDK is initialized,
 * asks the SDK status service (SdkStatusInfo, through HealthcareService) on its own thread
 * whether a newer SDK build is offered for this device.
 */
public final class HealthReportScheduler {
    private HealthReportScheduler() {
    }

    public static void tryStart(Context context) {
        if (!SdkController.getInstance().isInitialized()) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                new SdkStatusInfo();
            }
        }, HealthReportScheduler.class.getSimpleName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
}
