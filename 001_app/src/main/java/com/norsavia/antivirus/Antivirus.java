/*
 * Declares the antivirus engine's interface. It covers setup, scanner creation, the real-time
 * monitor (directories, exclusions, scan and clean modes, listeners), the quarantine, threat
 * removal and base info. Callers get the implementation from AntivirusInstance.getInstance.
 */
package com.norsavia.antivirus;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * The antivirus: on-demand scanners, the real-time monitor, the quarantine and the removal of
 * threats. initAntivirus(context, appId, basesDir[, quarantineDir]) must succeed before the other
 * calls.
 */
public interface Antivirus {
    void addDirectoryToMonitor(String dir, int flag);
    void addExclusionToMonitor(String path);
    /**
     * The add, remove and restore quarantine calls, and the object count, report failure by
     * throwing QuarantineException, whose reason can mark a lack of disk space. clearQuarantine
     * and getQuarantineItems declare no such exception.
     */
    void addToQuarantine(ThreatInfo threatInfo) throws QuarantineException;
    void addToQuarantine(String filePath, String virusName) throws QuarantineException;
    void clearQuarantine();
    /**
     * Each scan, and its stop, pause and resume, is driven through the returned Scanner, not
     * through this interface.
     */
    Scanner createScanner();
    AppUninstallingHandler getAppUninstallingHandler();
    int getMonitorCleanMode();
    List<String> getMonitorExclusions();
    MonitorEventListener getMonitorListener();
    int getMonitorScanMode();
    MonitorSuspiciousEventListener getMonitorSuspiciousListener();
    List<MonitorItem> getMonitoredDirectories();
    MonitoringListener getMonitoringListener();
    List<QuarantineItemInfo> getQuarantineItems(int from, int to);
    long getQuarantineObjectsCount() throws QuarantineException;
    long getUninstallAppProtectionTime();
    VirusDbInfo getVirusDbInfo();
    void initAntivirus(Context context, String appId, String basesDir);
    /**
     * This overload also takes the quarantine directory; the three-argument form gives none.
     */
    void initAntivirus(Context context, String appId, String basesDir, String quarantineDir);
    boolean isCloudCheckAvailable();
    boolean isInitialized();
    boolean isMonitorActive();
    /**
     * The three removal calls each report success as a boolean. Only the device-admin and
     * non-persistent variants take an Activity.
     */
    boolean removeDeviceAdminThreat(ThreatInfo threatInfo, Activity activity);
    void removeDirectoryFromMonitor(String path);
    void removeExclusionFromMonitor(String path);
    void removeFromQuarantine(String filePath) throws QuarantineException;
    boolean removeNonpersitentThreat(ThreatInfo threatInfo, Activity activity);
    boolean removeThreat(ThreatInfo threatInfo);
    void restoreFromQuarantine(String filePath) throws QuarantineException;
    void restoreFromQuarantine(String originalPath, String targetFolder) throws QuarantineException;
    void setAppUninstallingHandler(AppUninstallingHandler handler);
    int setMonitorCleanMode(int mode);
    /**
     * The listener setters return a listener of the same type, while the mode setters return an
     * int.
     */
    MonitorEventListener setMonitorListener(MonitorEventListener listener);
    int setMonitorScanMode(int mode);
    void setMonitorState(boolean enabled);
    void setMonitorStateSync(boolean enabled);
    MonitorSuspiciousEventListener setMonitorSuspiciousListener(MonitorSuspiciousEventListener listener);
    MonitoringListener setMonitoringListener(MonitoringListener listener);
    void setUninstallAppProtectionTime(long time);
}
