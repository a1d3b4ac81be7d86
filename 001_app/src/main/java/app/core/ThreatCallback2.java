package app.core;

import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

/**
 * Told by the new-app monitor (KmsAppInstallationMonitor) about an installed app found infected
 * and about a threat that went away (the app removed, or updated to a clean version).
 */
public interface ThreatCallback2 {
    boolean onVirusDetected(ThreatInfo threatInfo, ThreatType threatType);

    void onThreatCleared(ThreatInfo threatInfo, ThreatType threatType);
}
