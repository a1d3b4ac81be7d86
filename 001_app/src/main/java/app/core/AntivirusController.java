/*
 * Declares the antivirus operations the app drives: reading scan, bases-update and monitor state,
 * starting or cancelling scans, changing monitor settings, and registering with an EventBus so
 * engine events reach the implementation.
 */
package app.core;

import com.evvania.antivirus.MonitorMode;

public interface AntivirusController extends KisaComponentCallbacks {
    BasesUpdateState getBasesState();

    MonitorHandle getMonitorHandle();

    MonitorMode getMonitorMode();

    BlockListenerRegistry getSettings();

    ScanStatus getState();

    boolean isReady();

    boolean isRunning();

    void cancelScan();

    void refreshBases();

    void setMonitorMode(MonitorMode monitorMode);

    void setMonitorScanMode2(int i);

    void setSettings(BlockListenerRegistry blockListenerRegistry);

    void setSkipRiskwareAdware(boolean z);

    boolean startFullScan(boolean z);

    boolean startQuickScan(boolean z);

    void subscribe(EventBus eventBus);
}
