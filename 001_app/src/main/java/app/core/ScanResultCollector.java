/*
 * Gathers suspicious threat entries during a scan, together with a latched flag that shows a
 * flagged APK was seen and a finished flag. clear resets all three, so the collector can be reused
 * for another scan.
 */
package app.core;

import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.shared.FileFormatRecognizer;

import java.util.ArrayList;
import java.util.List;

public class ScanResultCollector {
    private boolean apkFound;
    private final List<SuspiciousThreatEntry> entries = new ArrayList<>();
    private boolean finished = false;

    public static final class SuspiciousThreatEntry {
        public final ThreatRecord threat;
        public final SuspiciousThreatType threatType;

        public SuspiciousThreatEntry(ThreatRecord threat, SuspiciousThreatType threatType) {
            this.threat = threat;
            this.threatType = threatType;
        }
    }

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    public List<SuspiciousThreatEntry> getEntries() {
        // Returns the live list, not a copy, so callers that change it change the collector.
        return this.entries;
    }

    public void markFinished() {
        this.finished = true;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void clear() {
        this.entries.clear();
        this.apkFound = false;
        this.finished = false;
    }

    public void detectApk(ThreatRecord record, int scanType) {
        // Once set, the flag stays set until clear.
        if (this.apkFound) {
            return;
        }
        // Only scan type 0, a flagged record, and an object name recognized as an APK set the
        // flag.
        if (scanType == 0 && record.isFlagged() && FileFormatRecognizer.isApk(record.getObjectName())) {
            this.apkFound = true;
        }
    }

    public void recordThreat(ThreatRecord record, String threatClassName) {
        // Names that parseSuspiciousType maps to null are dropped silently, so isEmpty can stay
        // true after calls.
        SuspiciousThreatType type = ThreatClassifier.parseSuspiciousType(threatClassName);
        if (type != null) {
            this.entries.add(new SuspiciousThreatEntry(record, type));
        }
    }

    public boolean isApkFound() {
        return this.apkFound;
    }
}
