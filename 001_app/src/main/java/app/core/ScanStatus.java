/*
 * Holds a snapshot of one scan: state, object counts, threats found, current path, timing and
 * result code. The factories and with methods return new objects, and copy gives each clone its
 * own threat list, so adding a threat never alters a snapshot already posted. Progress is
 * processedObjects over totalObjects. Elapsed time uses SystemClock.elapsedRealtime, so wall-clock
 * changes do not affect it. resetResultCode is the only method that changes an instance in place.
 */
package app.core;

import android.os.SystemClock;

import com.evvania.antivirus.AntivirusStateType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScanStatus implements Cloneable {
    private long endTime;
    private int objectCount;
    private int processedObjects;
    private int resultCode;
    private String scannedPath;
    private long startTime;
    private AntivirusStateType state;
    private int totalObjects;
    private List<DetectionInfo> threats;
    private int progressStep;

    @Override
    protected Object clone() {
        return copy();
    }

    private ScanStatus() {
        this.state = AntivirusStateType.Finished;
        // A total of -1 means not yet known, and computeProgress reports 0 for it.
        this.totalObjects = -1;
        // Long.MIN_VALUE marks a time not recorded, and getElapsedTime returns it as the unknown
        // result.
        this.startTime = Long.MIN_VALUE;
        this.endTime = Long.MIN_VALUE;
        this.threats = new ArrayList<>();
        this.scannedPath = null;
    }

    private ScanStatus(AntivirusStateType antivirusStateType) {
        this.state = AntivirusStateType.Finished;
        this.totalObjects = -1;
        this.startTime = Long.MIN_VALUE;
        this.endTime = Long.MIN_VALUE;
        this.threats = new ArrayList<>();
        this.scannedPath = null;
        this.state = antivirusStateType;
    }

    public static ScanStatus idleState() {
        return new ScanStatus(AntivirusStateType.Finished);
    }

    public ScanStatus withTotalObjects(int i) {
        ScanStatus copy = copy();
        copy.totalObjects = i;
        return copy;
    }

    public ScanStatus withObjectCount(int i) {
        ScanStatus copy = copy();
        copy.objectCount = i;
        return copy;
    }

    public ScanStatus withProcessedObjects(int i) {
        ScanStatus copy = copy();
        copy.processedObjects = i;
        return copy;
    }

    public ScanStatus withThreat(DetectionInfo detectionInfo) {
        ScanStatus copy = copy();
        copy.threats.add(detectionInfo);
        return copy;
    }

    public ScanStatus withScannedPath(String str) {
        ScanStatus copy = copy();
        copy.scannedPath = str;
        return copy;
    }

    public static ScanStatus running() {
        // A running state starts from fresh counts and an empty threat list with the start time
        // set to now; nothing carries over from a previous scan.
        ScanStatus scanStatus = new ScanStatus(AntivirusStateType.Running);
        scanStatus.startTime = SystemClock.elapsedRealtime();
        scanStatus.endTime = Long.MIN_VALUE;
        return scanStatus;
    }

    public ScanStatus withFinished(int i) {
        ScanStatus copy = copy();
        copy.state = AntivirusStateType.Finished;
        copy.endTime = SystemClock.elapsedRealtime();
        copy.scannedPath = null;
        copy.resultCode = i;
        return copy;
    }

    public ScanStatus withProgressStep() {
        ScanStatus copy = copy();
        copy.progressStep++;
        return copy;
    }

    public AntivirusStateType getState() {
        return this.state;
    }

    public int getObjectCount() {
        return this.objectCount;
    }

    public List<DetectionInfo> getThreats() {
        return Collections.unmodifiableList(this.threats);
    }

    public String getScannedPath() {
        return this.scannedPath;
    }

    public long getElapsedTime() {
        // While running, elapsed time is measured to now; otherwise from start to end. A scan
        // started at 1000 and finished at 4500 gives 3500, and either time missing gives
        // Long.MIN_VALUE.
        if (isRunning()) {
            return nonNegative(SystemClock.elapsedRealtime() - this.startTime);
        }
        if (this.startTime == Long.MIN_VALUE || this.endTime == Long.MIN_VALUE) {
            return Long.MIN_VALUE;
        }
        return nonNegative(this.endTime - this.startTime);
    }

    /**
     * Zero or negative durations become Long.MIN_VALUE, so a zero-length interval reports as
     * unknown.
     */
    private static long nonNegative(long j) {
        return j > 0 ? j : Long.MIN_VALUE;
    }

    public int getProgressStep() {
        return this.progressStep;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    /**
     * Mutates in place, and AntivirusServiceImpl posts the same object it stores, so the reset is
     * seen by everyone holding this snapshot.
     */
    public void resetResultCode() {
        this.resultCode = 0;
    }

    protected ScanStatus copy() {
        try {
            ScanStatus scanStatus = (ScanStatus) super.clone();
            scanStatus.threats = new ArrayList<>(this.threats);
            return scanStatus;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public int getPercent() {
        // Truncates rather than rounds, so 99.9 percent reads as 99.
        return (int) computeProgress();
    }

    /**
     * With 50 processed of 200 the result is 25.0. Overshoot is clamped, so 250 of 200 gives 100,
     * and a total of 0 gives 100 without dividing.
     */
    public float computeProgress() {
        float computeProgress;
        if (this.totalObjects < 0) {
            computeProgress = 0.0f;
        } else if (this.totalObjects == 0) {
            computeProgress = 100.0f;
        } else {
            float ratio = (float) this.processedObjects / this.totalObjects;
            computeProgress = 100.0f * (Float.compare(ratio, 1.0f) > 0 ? 1.0f : ratio);
        }
        return computeProgress;
    }

    public boolean isRunning() {
        return getState() == AntivirusStateType.Running;
    }
}
