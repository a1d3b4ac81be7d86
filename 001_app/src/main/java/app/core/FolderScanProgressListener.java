package app.core;

import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

/**
 * A folder monitor listener that also wants to hear about each file scanned without a threat
 * (FolderScanDispatcher).
 */
public interface FolderScanProgressListener {
    void onScanProgress(ThreatInfo threatInfo, ThreatType threatType);
}
