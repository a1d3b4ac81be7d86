package com.norsavia.antivirus;

/**
 * Class of a threat, as ThreatClassifier derives it from the threat name.
 */
public enum ThreatType {
    None,
    Malware,
    Riskware,
    Adware,
    TrojanBanker
}
