/*
 * Static helpers around the antivirus engine for handling detections: removal with reporting,
 * quarantine with a check that the file is gone, and lookup of a quarantine entry by virus name
 * and path. It also provides gates for database age and for whether a scan may run. Outcomes are
 * reported through Reports.add with numeric event ids. Engine access always goes through
 * KMSApplication.getAntivirus().
 */
package app.core;

import android.text.format.Formatter;

import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.QuarantineException;
import com.norsavia.antivirus.QuarantineExceptionReason;
import com.norsavia.antivirus.QuarantineItemInfo;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.reports.Reports;

import java.io.File;

public final class ThreatQuarantine {

    private static final byte[] ENCODED = {45, 102, 97, -107, 30, 13, 0, 1, 5, -84, 80, 5, -2, -11, -72, 84, -5,
            -79, 81, 4, -20, 17, -17, 13, 6, -11, 5, -9, -43, -26, 37, -9, -11, -69, 79, -9, -70, 80, 2, -3, -13, 10,
            -7, 8, -77, 73, 5, -78, 70, 3, 3, -7, -69, 73, 10, -83, 78, 1, 5, -84, 50, 23, 10, -8, 12, -22, 17, -13,
            -57, -12, 33, 35, 19, -22, 17, -13, -69, 79, 3, -82, 45, 20, 11, 11, -22, 17, -13, 3, -7, -64, 56, 3, 9, 1,
            1, -70, 71, -5, -12, -3, 19, -15};
    private static int seed = 241;
    private static final String TAG = ThreatQuarantine.class.getSimpleName();

    /**
     * Unused constructor.
     */
    private ThreatQuarantine() {
    }

    /**
     * Check if current database is too old
     *
     * @return @True if database is too old (2 weeks), otherwise @false.
     */
    public static boolean isDatabaseOutdated() {
        NumericSettings stateSettings = OptionRegistry.getBaseOptions();
        // True once more than 14 days have passed since the time stored in option 12, so a stored
        // 0 counts as outdated. The 14-day product, 1,209,600,000 ms, still fits in an int.
        boolean isDatabaseOutdated = (System.currentTimeMillis() - stateSettings.getOption12() > 14 * 24 * 60 * 60 * 1_000);
        return isDatabaseOutdated;
    }

    /**
     * Handles a threat detected by the engine.<br>
     * If the engine removes the threat, the removal is optionally reported;
     * otherwise the detection is reported by threat type.
     *
     * @param threat     instance of {@link ThreatInfo} received from the engine.
     * @param threatType malware type received from the engine.
     * @param delete     whether a successful removal is reported.
     *
     * @return true if the threat was removed.
     */
    public static boolean handleDetectedThreat(ThreatInfo threat, ThreatType threatType, boolean delete) {
        final String threatFileFullPath = threat.getFileFullPath();
        Antivirus antivirus = KMSApplication.getAntivirus();
        // The result of removeThreat decides the branch: true means the engine removed the threat.
        // The delete flag only controls whether event 1 is reported.
        boolean hasInMalwareDatabase = antivirus.removeThreat(threat);
        if (hasInMalwareDatabase) {
            if (delete) {
                Reports.add(1, threatFileFullPath);
            }
            return true;
        } else {
            int reportEventId;
            // Detection ids are Riskware 53, Adware 52 and Malware 5. Any other type throws
            // IllegalArgumentException before any report is added.
            switch (threatType) {
                case Riskware:
                    reportEventId = 53;
                    break;
                case Adware:
                    reportEventId = 52;
                    break;
                case Malware:
                    reportEventId = 5;
                    break;
                default:
                    throw new IllegalArgumentException(decode(25, ENCODED[4], 42).intern());
            }
            Reports.add(reportEventId, threatFileFullPath);
            return false;
        }
    }

    /**
     * Adds a threat to quarantine.
     *
     * @param threat     instance of {@link ThreatInfo} received from the engine.
     * @param threatType malware type of the threat.
     *
     * @return true if the file no longer exists after it was added to quarantine.
     */
    public static boolean quarantineThreat(ThreatInfo threat, ThreatType threatType) {
        Antivirus antivirus = KMSApplication.getAntivirus();
        boolean quarantined = false;
        final String threatFileFullPath = threat.getFileFullPath();
        File threatFile = new File(threatFileFullPath);
        try {
            antivirus.addToQuarantine(threat);
            // If the file still exists after a quarantine call that did not throw, the original
            // was not removed. Event 6 is reported, the entry just made is removed from
            // quarantine, and false is returned. A QuarantineException from that removal falls
            // into the catch below.
            if (threatFile.exists()) {
                Reports.add(6, threatFileFullPath);
                removeFromQuarantine2(threat);
            } else {
                Reports.add(2, threatFileFullPath);
                quarantined = true;
            }
        } catch (QuarantineException e) {
            // On failure, an error is logged, and a report is made only if the file still exists.
            // For lack of disk space, the UI is told the needed size: the file length plus 512000
            // bytes, so a 1,000,000-byte file asks for 1,512,000 bytes.
            int offset = -ENCODED[7];
            KMSLog.error(TAG, decode(offset, offset & 0x2f, ENCODED[82]).intern() + threatFileFullPath);
            if (threatFile.exists()) {
                Reports.add(6, threatFileFullPath);
                if (e.getReason() == QuarantineExceptionReason.NotEnoughDiskSpace) {
                    long requiredSpace = new File(threatFileFullPath).length() + 500 * 1024;
                    final String sizeString = Formatter.formatShortFileSize(KMSApplication.getInstance(), requiredSpace);
                    AppRoot.getSettings().post(AntivirusEventType.QuarantineFailed.newEvent(sizeString));
                }
                // Runs for every failure where the file still exists, whatever the reason.
                Utils.onQuarantineFailed(KMSApplication.getInstance());
            }
        }
        return quarantined;
    }

    /**
     * Removes the quarantine entry matching the threat if one is found; with no match, nothing is
     * done.
     */
    private static void removeFromQuarantine2(ThreatInfo info) throws QuarantineException {
        QuarantineItemInfo item = findQuarantineItem(info);
        if (item != null) {
            KMSApplication.getAntivirus().removeFromQuarantine(item.mQuarantineName);
        }
    }

    /**
     * Walks all quarantine items in the index range 0 to count-1. It filters first by virus name,
     * then matches the item's directory plus file name against the threat's full path. It returns
     * null when nothing matches or the quarantine is empty.
     */
    private static QuarantineItemInfo findQuarantineItem(ThreatInfo info) throws QuarantineException {
        Antivirus antivirus = KMSApplication.getAntivirus();
        int quarantineObjectsCount = (int) antivirus.getQuarantineObjectsCount();
        if (quarantineObjectsCount > 0) {
            for (QuarantineItemInfo quarantineItem : antivirus.getQuarantineItems(0, quarantineObjectsCount - 1)) {
                if (!info.getVirusName().equals(quarantineItem.mVirusName)) {
                    continue;
                }

                File file = new File(quarantineItem.mFilePath, quarantineItem.mFileName);
                if (info.getFileFullPath().equals(file.getAbsolutePath())) {
                    return quarantineItem;
                }
            }
        }
        return null;
    }

    /**
     * A scan is allowed only when the boolean read from the data store is true, the engine is
     * initialised, and getAlertOptions() returns false.
     */
    public static boolean isScanAllowed() {
        int offset = -ENCODED[79];
        byte first = ENCODED[6];
        boolean isLicensed = AppRoot.getDataStore().getBoolean(decode(offset, first, first).intern());
        boolean isEngineInited = KMSApplication.getInstance().isEngineInitialized();
        NumericSettings stateSettings = OptionRegistry.getBaseOptions();
        boolean isNotificationsDisabled = stateSettings.getAlertOptions();
        return isLicensed && isEngineInited && (!isNotificationsDisabled);
    }

    /**
     * Rebuilds a string of size+16 chars. It starts at 114-first and adds each following ENCODED
     * byte, read from index offset+5 on.
     */
    private static String decode(int offset, int first, int size) {
        byte[] data = ENCODED;
        int length = size + 16;
        int pos = offset + 4;
        int ch = 114 - first;
        int count = 0;
        byte[] out = new byte[length];
        if (data == null) {
            ch = length + pos;
        }
        while (true) {
            int index = count;
            pos++;
            count++;
            out[index] = (byte) ch;
            if (count == length) {
                return new String(out, 0);
            }
            ch += data[pos];
        }
    }
}
