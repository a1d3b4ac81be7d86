package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

/**
 * The analytics parts' settings: each value is read from its AnalyticsConfig entry, plus whether
 * this runs on the service side and in the app's main process.
 */
public class Config {
    private final AppComponent2 component;
    private volatile Boolean mainProcess;

    protected Config(AppComponent2 component) {
        Preconditions.checkNotNull(component);
        this.component = component;
    }

    /** True on the service side (the library's package-side flag). */
    public boolean isEnabled() {
        return com.google.android.gms.common.internal.zzd.zzakE;
    }

    /** True when running in the app's main process. */
    public boolean isPackaged() {
        if (mainProcess == null) {
            synchronized (this) {
                if (mainProcess == null) {
                    Context context = component.getContext();
                    ApplicationInfo info = context.getApplicationInfo();
                    String current = com.google.android.gms.internal.zznf.zzi(context, Process.myPid());
                    if (info != null) {
                        String processName = info.processName;
                        mainProcess = processName != null && processName.equals(current);
                    }
                    if (mainProcess == null) {
                        mainProcess = Boolean.TRUE;
                    }
                }
            }
        }
        return mainProcess;
    }

    /** Period of the dispatch alarm in ms. */
    public long getAlarmPeriodMillis() {
        return AnalyticsConfig.secondTwoHourIntervalMillis.getValue();
    }

    /** Minimum time between two monitoring samples in ms. */
    public long getDefaultThreshold() {
        return AnalyticsConfig.thirdDayIntervalMillis.getValue();
    }

    /** Base url of hits sent over https. */
    public String getBaseUrl() {
        return AnalyticsConfig.thirdTextSetting.getValue();
    }

    /** Base url of hits sent over http. */
    public String getFallbackBaseUrl() {
        return AnalyticsConfig.secondTextSetting.getValue();
    }

    /** Most hits kept in the local store. */
    public int getMaxRecords() {
        return AnalyticsConfig.limitTwoThousand.getValue();
    }

    /** Most client records read at once. */
    public int getLimit() {
        return AnalyticsConfig.limitHundred.getValue();
    }

    /** Database of the local hit store. */
    public String getFallbackName() {
        return "google_analytics_v4.db";
    }

    /** Database of the local hit store used on the service side outside the app's process. */
    public String getDefaultName() {
        return "google_analytics2_v4.db";
    }
}
