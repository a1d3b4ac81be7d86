/*
 * Hands the alarm scheduler its event objects by numeric id. AlarmSchedulerBase sizes its stored
 * event table from getEventCount, and on schedule(id) it stores whatever getEvent returns for that
 * id. It then runs and reschedules only the entries in that table, so the switch below decides
 * which ids can ever fire.
 */
package app.core;

import com.dorrarex.bby.BbyGrace2Event;
import com.dorrarex.ipm.alarmscheduler.IpmNewsEvent;
import com.dorrarex.ipm.alarmscheduler.IpmSyncEvent;
import com.evvania.kmsshared.alarmscheduler.AbActivateEvent;
import com.evvania.kmsshared.alarmscheduler.AlarmEvent;
import com.evvania.kmsshared.alarmscheduler.BasesExpiredSingleTimeEvent;
import com.evvania.kmsshared.alarmscheduler.CheckUCPRedirectEvent;
import com.evvania.kmsshared.alarmscheduler.CheckUcpAccountRegistrationEvent;
import com.evvania.kmsshared.alarmscheduler.InAppLicenseRefreshEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseExpireNotificationEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseRefreshEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseScheduler;
import com.evvania.kmsshared.alarmscheduler.PPSingleTimeEvent;
import com.evvania.kmsshared.alarmscheduler.RateUsPeriodicEvent;
import com.evvania.kmsshared.alarmscheduler.ScanExpiredSingleTimeEvent;
import com.evvania.kmsshared.alarmscheduler.ScannerPeriodicEvent;
import com.evvania.kmsshared.alarmscheduler.SmsFindOnSingleEvent;
import com.evvania.kmsshared.alarmscheduler.UpdaterPeriodicEvent;
import com.evvania.kmsshared.alarmscheduler.YandexMetricaInitEvent;

/**
 * The program's alarm events by job id (AlarmsWrappers): the source the alarm scheduler takes
 * each event from when it is scheduled. Events built from a date (license expiry, grace) and ids
 * with no event class give null.
 */
public class AlarmEvents implements AlarmScheduler2 {

    /** The events are scheduled one by one by their owners (AlarmSchedulerBase.schedule(id)). */
    @Override
    public void schedule(AlarmSchedulerBase alarmScheduler) {
    }

    @Override
    public int getEventCount() {
        // The count is AlarmsWrappers' fixed 27, so valid ids run from 0 to 26. Both the restored
        // table size and the loop in runDueEvents depend on it, so a new case above 26 also needs
        // this count raised.
        return AlarmsWrappers.getEventsCount();
    }

    @Override
    public AlarmEvent getEvent(int index) {
        // Each call builds a fresh event object, so the scheduler's stored instance is the only
        // one that carries its next date.
        switch (index) {
            case 0: return new ScannerPeriodicEvent();
            case 1: return new UpdaterPeriodicEvent();
            case 2: return new PPSingleTimeEvent();
            case 3: return new LicenseScheduler();
            case 4: return new BasesExpiredSingleTimeEvent();
            case 5: return new RateUsPeriodicEvent();
            case 7: return new LicenseRefreshEvent();
            case 8: return new SmsFindOnSingleEvent();
            case 10: return new LicenseExpireNotificationEvent();
            case 11: return new IpmSyncEvent();
            case 12: return new IpmNewsEvent();
            case 15: return new InAppLicenseRefreshEvent();
            case 16: return new ScanExpiredSingleTimeEvent();
            case 18: return new CheckUcpAccountRegistrationEvent();
            case 19: return new CheckUCPRedirectEvent();
            case 20: return new BbyGrace2Event();
            case 22: return new AbActivateEvent();
            case 26: return new YandexMetricaInitEvent();
            // Ids 6, 9, 13, 14, 17, 21, 23, 24 and 25, and any id outside 0 to 26, land here.
            // Scheduling one of them stores null, which empties its slot just as cancel(id) does.
            default: return null;
        }
    }
}
