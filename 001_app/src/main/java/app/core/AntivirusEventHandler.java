/*
 * Turns antivirus event messages into wearable notifications. Once registered on an event bus,
 * each message's value decides whether to post or cancel a notice through WearNotifier. Code 1002
 * follows scan state, 1001 follows database state, and 1004 follows the finished service state, so
 * a later event can withdraw what an earlier one posted under the same code.
 */
package app.core;

import com.evvania.kmsshared.AntivirusDatabasesStatus;
import com.evvania.kmsshared.Utils;
import com.evvania.wear.WearableEvent;

public class AntivirusEventHandler implements EventListener<AntivirusEventMessage> {
    
    /**
     * Call this before any events arrive. It subscribes this instance for AntivirusEventMessage
     * only.
     */
    public void register(EventBus eventBus) {
        eventBus.register(AntivirusEventMessage.class, this);
    }

    @Override
    public void onEvent(AntivirusEventMessage event) {
        switch (event.getValue()) {
            case ServiceStateChanged:
                handleFinishedEvent(event);
                break;
            case ScanStarted:
                WearNotifier.cancelNotification(1002);
                break;
            case ScanFinished:
                // After a scan, an outdated database keeps warning 1002 in place; otherwise the
                // scan notice is cleared.
                if (ThreatQuarantine.isDatabaseOutdated()) {
                    WearNotifier.notifyWithLevel(1002, WearableEvent.Level.Warning);
                    break;
                }
                WearNotifier.cancelNotification(1002);
                break;
            case ScanExpired:
                WearNotifier.notifyWithLevel(1002, WearableEvent.Level.Warning);
                break;
            case BasesUpdateStarted:
                WearNotifier.cancelNotification(1001);
                break;
            case BasesUpdateFinished:
            case BasesExpired:
                notifyDatabaseStatus();
                break;
            case BasesAlreadyLatest:
                WearNotifier.cancelNotification(1001);
                break;
            case BasesUpdateFailed:
                // A critical 1001 is raised only when the failed-update message reports
                // isBasesUpdateSuccessful as true; in every other case nothing is sent.
                if (event.isBasesUpdateSuccessful()) {
                    WearNotifier.notifyWithLevel(1001, WearableEvent.Level.Critical);
                    break;
                }
                break;
            default:
                break;
        }

    }
    
    /**
     * Reads the current database status. Actual clears 1001, VeryOld posts it as Critical, and any
     * other status posts it as Warning.
     */
    private static void notifyDatabaseStatus() {
        AntivirusDatabasesStatus antivirusDatabasesStatus = Utils.getAntivirusDatabasesStatus();
        if (antivirusDatabasesStatus == AntivirusDatabasesStatus.Actual) {
            WearNotifier.cancelNotification(1001);
        } else {
            WearNotifier.notifyWithLevel(1001, antivirusDatabasesStatus == AntivirusDatabasesStatus.VeryOld ? WearableEvent.Level.Critical : WearableEvent.Level.Warning);
        }
    }

    /**
     * Only the Finished state acts. A positive progress step, for example 3, is sent as the value
     * of warning 1004, while zero or less clears 1004.
     */
    private void handleFinishedEvent(AntivirusEventMessage event) {
        ScanStatus serviceState = event.getServiceState();
        switch (serviceState.getState()) {
            case Finished:
                if (serviceState.getProgressStep() > 0) {
                    WearNotifier.notifyEvent(1004, WearableEvent.Level.Warning, serviceState.getProgressStep());
                    break;
                }
                WearNotifier.cancelNotification(1004);
                break;
            default:
                break;
        }
    }
}
