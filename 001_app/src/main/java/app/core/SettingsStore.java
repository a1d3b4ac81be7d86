/*
 * Saves license data into app settings and builds it again from them. setData copies the last-seen
 * time and the expiry into the record options while holding a lock on SettingsStore2.class, then
 * saves them. getData assembles a new LicenseData2 from those record options, the flags in the
 * layout options, the scan options, the network type and the antivirus database status. It adds an
 * enabled flag that is read from ConfigReader once, when the store is built.
 */
package app.core;

import com.evvania.kmsshared.AntivirusDatabasesStatus;
import com.evvania.kmsshared.Utils;

public class SettingsStore implements LicenseDataHolder {

    private final boolean enabled;

    /**
     * The enabled value is fixed here, so getData never sees later config changes.
     */
    public SettingsStore(ConfigReader configReader) {
        int index = lookupBytes[5] - 1;
        this.enabled = Boolean.valueOf(configReader.getBoolean(decodeString(index, index, index).intern()));
    }

    @Override
    public void setData(LicenseData2 licenseData) {
        // The class lock stops the two setters and saveAll of concurrent setData calls from
        // interleaving, but getData reads without taking it.
        synchronized (SettingsStore2.class) {
            SettingsStore2 appSettings = OptionRegistry.getRecordOptions();
            appSettings.setTimeout(licenseData.getLastSeen());
            appSettings.setDuration(licenseData.getExpiry());
            appSettings.saveAll();
        }
    }

    @Override
    public LicenseData2 getData() {
        SettingsStore2 appSettings = OptionRegistry.getRecordOptions();
        LicenseData2 result = new LicenseData2();

        result.setLastSeen(appSettings.getTimeout());
        result.setExpiry(appSettings.getDuration());
        result.setEnabled(this.enabled);

        AppSettings suiteSettings = OptionRegistry.getLayoutOptions();

        // LicenseFlags receives the accepted-terms flag, the trial-used flag, the notified flag
        // and the license-until value, in that order.
        result.setSource(new LicenseFlags(
                suiteSettings.isAcceptedTerms(),
                suiteSettings.isTrialUsed(),
                suiteSettings.isNotified(),
                suiteSettings.getLicenseUntil()));

        // Network type 0 counts as offline. Threats the last scan left unhandled (scan options entry
        // 6, which ScanController writes) count as cached. Old or VeryOld databases set the trial flag.
        result.setOffline(Utils.getNetworkType() == 0);
        result.setCached(OptionRegistry.getScanOptions().getOffset() > 0);
        result.setRevoked(appSettings.isPinned());
        AntivirusDatabasesStatus antivirusDatabasesStatus = Utils.getAntivirusDatabasesStatus();
        result.setTrial(antivirusDatabasesStatus == AntivirusDatabasesStatus.Old || antivirusDatabasesStatus == AntivirusDatabasesStatus.VeryOld);
        return result;
    }

    private static final byte[] lookupBytes = {
            83, -10, 51, -118, 11, 1, -59, 59, 13, -9, 5, 14, -3, 3
    };

    private static int tag = 29;

    /**
     * Builds a string of 11 - len * 3 bytes. The first byte is charOffset * 3 + 105, and each
     * later byte adds lookupBytes[pos] - 4 to the one before, with pos starting at seed * 4 + 4.
     * The chars use a high byte of 0. With len 1, for example, the result has 8 characters.
     */
    private static String decodeString(int seed, int len, int charOffset) {
        byte[] data = lookupBytes;
        int cur = charOffset * 3 + 105;
        int k = 0;
        int size = 11 - len * 3;
        int pos = seed * 4 + 4;
        byte[] res = new byte[size];
        if (data == null) {
            cur = pos + cur - 4;
            pos++;
        }
        while (true) {
            res[k++] = (byte) cur;
            if (k == size) {
                return new String(res, 0);
            }
            cur = cur + data[pos] - 4;
            pos++;
        }
    }
}
