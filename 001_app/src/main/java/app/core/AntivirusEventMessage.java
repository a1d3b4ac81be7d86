/*
 * Wraps one antivirus event together with a payload whose type depends on the event type, and
 * offers one typed getter per event type. Each getter calls requireValue for its own type before
 * it casts. The two bases-update outcome getters unwrap a BasesUpdateOutcome and throw
 * IllegalStateException when the payload is null. The message for that exception is built by
 * decodeString from STRING_DATA.
 */
package app.core;

import com.evvania.antivirus.AntivirusEventType;
import com.evvania.antivirus.AntivirusUpdateError;
import com.evvania.antivirus.AntivirusUpdateReason;
import com.evvania.antivirus.MonitorMode;

/**
 * Event wrapper whose payload type depends on the event type. Each getter first calls requireValue
 * for its own event type and then casts the payload. A payload built for another type would fail
 * that cast with ClassCastException.
 */
public final class AntivirusEventMessage extends KeyedSetting<Integer, AntivirusEventType> {
    /**
     * Byte table read only by decodeString, which uses its entries as per-character deltas.
     */
    private static final byte[] STRING_DATA = {44, 47, -126, -90, 52, -14, 12, 9, -81, 71, 0, 22, -16, -62, 76, 13,
            -80, 81, 10, -6, 3};
    private static int decoderSeed = 36;

    public AntivirusEventMessage(AntivirusEventType antivirusEventType, Object obj) {
        // Every message gets key 0, so the event type passed here is the only thing that
        // requireValue and getValue distinguish.
        super(0, antivirusEventType, obj);
    }

    public int getObjectCount() {
        requireValue(AntivirusEventType.ScanObjectCountChanged);
        return ((Integer) getPayload()).intValue();
    }

    public int getProgress() {
        requireValue(AntivirusEventType.ScanProgressChanged);
        return ((Integer) getPayload()).intValue();
    }

    public int getCalculatedProgress() {
        requireValue(AntivirusEventType.ScanProgressCalculated);
        return ((Integer) getPayload()).intValue();
    }

    public boolean isNewObjectAppeared() {
        requireValue(AntivirusEventType.ScanNewObjectAppeared);
        return ((Boolean) getPayload()).booleanValue();
    }

    public int getScanFinishedValue() {
        requireValue(AntivirusEventType.ScanFinished);
        return ((Integer) getPayload()).intValue();
    }

    public ScanStatus getServiceState() {
        requireValue(AntivirusEventType.ServiceStateChanged);
        return (ScanStatus) getPayload();
    }

    public int getBasesUpdateProgress() {
        requireValue(AntivirusEventType.BasesUpdateProgressChanged);
        return ((Integer) getPayload()).intValue();
    }

    public AntivirusUpdateReason getBasesUpdateReason() {
        requireValue(AntivirusEventType.BasesUpdateStarted);
        return (AntivirusUpdateReason) getPayload();
    }

    public AntivirusUpdateError getBasesUpdateError() {
        requireValue(AntivirusEventType.BasesUpdateFailed);
        // The payload for BasesUpdateFailed is a BasesUpdateOutcome rather than a bare error, so
        // the same object also answers isBasesUpdateSuccessful.
        BasesUpdateOutcome basesUpdateOutcome = (BasesUpdateOutcome) getPayload();
        if (basesUpdateOutcome == null) {
            // The same byte serves as all three keys, which fix where decoding starts, the first
            // character and the length.
            byte b = STRING_DATA[10];
            throw new IllegalStateException(decodeString(b, b, b).intern());
        }
        return basesUpdateOutcome.error;
    }

    public BasesUpdateState getBasesUpdateState() {
        requireValue(AntivirusEventType.BasesUpdateStateChanged);
        return (BasesUpdateState) getPayload();
    }

    public DetectionInfo getVirusInfo() {
        requireValue(AntivirusEventType.ScanVirusDetected);
        return (DetectionInfo) getPayload();
    }

    public String getScannedFilePath() {
        requireValue(AntivirusEventType.ScanStartedForFile);
        return (String) getPayload();
    }

    public MonitorMode getMonitorMode() {
        requireValue(AntivirusEventType.MonitorModeChanged);
        return (MonitorMode) getPayload();
    }

    public String getQuarantineErrorMessage() {
        requireValue(AntivirusEventType.QuarantineFailed);
        return (String) getPayload();
    }

    public boolean isBasesUpdateSuccessful() {
        // Either event type is accepted, so whoever builds BasesUpdateFinished or
        // BasesUpdateFailed messages must give both a BasesUpdateOutcome payload, or this cast
        // fails.
        requireAnyOf(new AntivirusEventType[]{AntivirusEventType.BasesUpdateFinished,
                AntivirusEventType.BasesUpdateFailed});
        BasesUpdateOutcome basesUpdateOutcome = (BasesUpdateOutcome) getPayload();
        if (basesUpdateOutcome == null) {
            byte b = STRING_DATA[10];
            throw new IllegalStateException(decodeString(b, b, b).intern());
        }
        return basesUpdateOutcome.success;
    }

    // Decodes an obfuscated string from STRING_DATA.
    private static String decodeString(int indexKey, int valueKey, int lengthKey) {
        // The three keys map linearly to a first character value, a start index into the table and
        // an output length. Each later character is the previous one plus the next table byte
        // minus 3.
        byte[] data = STRING_DATA;
        int value = valueKey * 3 + 69;
        int index = 3 - indexKey * 2;
        int length = 18 - lengthKey * 3;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + value - 3;
        }
        while (true) {
            // The index is advanced before the first read, so decoding starts one entry after the
            // computed start index.
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                // The String(byte[], int hibyte) constructor with hibyte 0 turns each byte into
                // one char whose high byte is zero, so no charset is involved.
                return new String(out, 0);
            }
            byte delta = data[index];
            pos++;
            value = value + delta - 3;
        }
    }

    /**
     * Payload for the BasesUpdateFinished and BasesUpdateFailed events, which pairs a success flag
     * with an error; the enclosing class reads both private fields directly.
     */
    public static final class BasesUpdateOutcome {
        private AntivirusUpdateError error;
        private boolean success;

        public BasesUpdateOutcome(boolean z, AntivirusUpdateError antivirusUpdateError) {
            this.success = z;
            this.error = antivirusUpdateError;
        }
    }
}
