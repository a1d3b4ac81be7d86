package com.norsavia.antivirus.foldermonitor;

import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

/**
 * Told about threats a folder monitor finds. Answering true from onVirusDetected stops the scan of
 * that file.
 */
public interface FolderMonitorListener {
    boolean onVirusDetected(ThreatInfo threatInfo, ThreatType threatType);

    void onMonitorStop(FolderMonitor monitor);
}
