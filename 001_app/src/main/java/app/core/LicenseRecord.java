/*
 * Derives a license's validity, subscription state, expiry time and block status from a BookConfig
 * once, in the constructor, and exposes them through the LicenseDetails getters. loadLicense fills
 * the fields in a fixed order: it builds the LicenseInfoSnapshot, selects the active license
 * record from the layout's license list, and then computes blocked, subscription, expiryMillis and
 * valid from the layout settings and the current time in a time zone named by a decoded string.
 * refresh later recomputes valid against server time when that is available, and getStatus selects
 * the active record again on each call. Several getters return fields under other names; for
 * example, isOffline returns initialized.
 */
package app.core;

import com.dorrarex.components.licensing.LicensingStatus;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class LicenseRecord implements LicenseDetails {
    private static final byte[] ENCODED = {16, -67, 86, -75, -15, 74, -29, 31, -22, 14, -19, 12, -12, 4,
            1, -14, 3, -4, -30, 30, -8, -2, -3, -14, -4, -35, 26, 16, -18, -43, -15, 74, -29, 31, -22, 14, -19, 12, -12,
            4, 1, -14, 3, -4, -34, 28, -52, -15, 74, -26, 8, 8, -6, -8, -42, -15, 74, -28, 24, -6, -10, 10, -20, 10,
            -14, -1, -43, -15, 74, -30, 16, -7, 8, -42, 48, -11, -10, 6, -20, 16, -14, 3, -4, -45, 26, 16, -18, -43,
            -15, 74, -36, 26, -9, -1, 6, 2, -17, -31, 34, -11, 6, -53, -15, 74, -29, 31, -22, 14, -19, 12, -12, 4, 1,
            -14, 3, -4, -30, 30, -22, 16, -18, -43, -15, 74, -29, 31, -22, 14, -19, 12, -12, 4, 1, -14, 3, -4, -37, 26,
            1, -7, 8, -22, 16, -14, 3, -4, -30, 30, -22, 16, -18, -43, -6, 7, -17, 6, -14, -1, -9, 10, -14, 16, -18, 11,
            -2, -24, 19, -8, -15, -6, 16, -18, -9, 9, -9, 17, -6, 7, -17, 6, -14, -1, -9, 10, -14, 16, -18, 11, -2, -24,
            17, 3, -14, -14, 2, 7, -6, -4, -8, 14, -28, 16, -14, 3, -4, -18, 9, -9, 17, 30, -82, 83, -24, 8, -6, -8,
            -71, 73, -6, -9, -1, 6, 2, -17, -72, 77, -14, 10, -12, 3, -14, -71, 80, -6, -14, -5, 3, -6, 0, -7, -4, -70,
            -15, 74, -39, 34, -8, 8, -14, -11, 8, -6, 14, -24, -4, -42, 31, 14, -14, 10, -24, 16, -14, 3, -4, -63, 23,
            26, -9, -1, 6, 2, -17, -21, 30, -22, 16, -18, -72, 56, 15, -43, 42, -3, -6, 0, -56, 3, 4, -15, 74, -46, 39,
            0, -15, 5, -9, -4, -42};
    private static int seed = 21;
    /**
     * Epoch milliseconds after which the license stops being valid; it stays 0 when loadLicense
     * takes the early trial return.
     */
    private long expiryMillis;
    /**
     * The first license record that is undated or dated after now; every selectActiveLicense call
     * that finds a license list reassigns it.
     */
    private LicenseRecord2 activeLicense;
    private LicenseInfoSnapshot licenseInfo = null;
    private boolean trialMode = false;
    private boolean expiredFlag = false;
    private boolean valid = false;
    private boolean initialized = false;
    private boolean subscription = false;
    private int graceDays = -1;
    private int ticketCount = 0;
    private int flags = 0;
    private boolean blocked = false;
    private long lastCheckMillis = 0;
    private boolean checked = false;

    public LicenseRecord(BookConfig sourceText) {
        loadLicense(sourceText);
    }

    @Override
    public boolean isValid() {
        return this.valid;
    }

    /**
     * Returns initialized, which loadLicense sets only at the end of a full load, so it is false
     * after the early trial return.
     */
    @Override
    public boolean isOffline() {
        return this.initialized;
    }

    @Override
    public boolean isActive() {
        return this.subscription;
    }

    /**
     * Returns graceDays: -1 when no subscription was loaded, and 0 when the subscription has no
     * ticket.
     */
    @Override
    public int getLevel() {
        return this.graceDays;
    }

    @Override
    public LicenseDetails.LicenseInfo2 getInfo() {
        return this.licenseInfo;
    }

    @Override
    public boolean isExpired() {
        return this.blocked;
    }

    private void loadLicense(BookConfig sourceText) {
        // A null config or any nonzero version skips the rest of the load: only trialMode and
        // licenseInfo are set, with version 997 used when the config is null, and valid stays
        // false.
        if (sourceText == null || sourceText.version != 0) {
            this.trialMode = true;
            if (sourceText != null) {
                this.licenseInfo = new LicenseInfoSnapshot(sourceText.version);
            } else {
                this.licenseInfo = new LicenseInfoSnapshot(997);
            }
            return;
        }
        byte b2 = ENCODED[95];
        // Current time in the time zone named by the decoded string; the same zone is built again
        // below for the layout time.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone(decode(b2, b2, -ENCODED[136])));
        TimeZone timeZone = TimeZone.getTimeZone(decode(ENCODED[95], ENCODED[95], -ENCODED[136]));
        GregorianCalendar gregorianCalendar2 = new GregorianCalendar(timeZone);
        gregorianCalendar2.setTimeInMillis(sourceText.getLayout().timeMillis);
        // A license time later than the current time switches to trial mode.
        if (gregorianCalendar.getTimeInMillis() < gregorianCalendar2.getTimeInMillis()) {
            this.trialMode = true;
            // The input config is changed here: version 1024 is written before the snapshot is
            // built from it, so licenseInfo sees 1024.
            sourceText.version = 1024;
        }
        this.licenseInfo = new LicenseInfoSnapshot(sourceText);
        // Must run after licenseInfo is set, because it reads the license list through
        // licenseInfo; it throws a RuntimeException when a list exists but the date of every
        // record has passed.
        selectActiveLicense();
        // Without an active record, the block flag comes from the source text, where only the
        // value 1 means blocked.
        if (this.activeLicense == null) {
            this.blocked = sourceText.getSourceText().blocked == 1;
        } else {
            this.blocked = this.activeLicense.getStatus() == LicensingStatus.BlockedLicense;
        }
        BookConfig.Layout.LicenseSettingsDetails licenseSettingsDetails = sourceText.getLayout().licenseSettings;
        // Statuses 6 and 7 are the subscription cases; every other status takes the fixed-date
        // branch below.
        this.subscription = licenseSettingsDetails.status == 6 || licenseSettingsDetails.status == 7;
        if (this.subscription) {
            boolean z;
            if (sourceText.getLayout().mode == 2) {
                z = true;
            } else {
                z = false;
            }
            // Layout mode 2 makes a subscription count as valid even past its expiry, both here
            // and in refresh.
            this.checked = z;
            BookConfig.Layout.LicenseSettingsDetails.Ticket ticket = licenseSettingsDetails.ticket;
            if (ticket != null) {
                this.graceDays = ticket.graceDays;
                this.ticketCount = ticket.ticketCount;
            } else {
                this.graceDays = 0;
            }
            // Zero grace days, which includes a missing ticket, uses the list date or else the
            // ticket days plus the snapshot size; any other value uses the list date or else the
            // snapshot timestamp.
            if (this.graceDays == 0) {
                this.expiryMillis = computeExpiry(sourceText, ticket);
            } else {
                this.expiryMillis = computeLastDate(sourceText);
            }
            this.valid = gregorianCalendar.getTimeInMillis() < this.expiryMillis;
            if (!this.valid) {
                this.valid = 2 == sourceText.getLayout().mode;
            }
        } else {
            this.expiryMillis = computeLastDate(sourceText);
            boolean z;
            // Uses the layout status, not the license settings status; layout status 2 keeps a
            // non-subscription license valid after its last date.
            if (gregorianCalendar.getTimeInMillis() < this.expiryMillis || 2 == sourceText.getLayout().status) {
                z = true;
            } else {
                z = false;
            }
            this.valid = z;
        }
        // Blocking overrides every case above, so a blocked license is never valid.
        this.valid = this.valid && !this.blocked;
        this.initialized = true;
    }

    // Grace period date, else the valid license date, of the license list.
    private Date getLicenseDate(BookConfig bookConfig) {
        LicenseList licenseList = bookConfig.getLayout().licenseList;
        if (licenseList != null) {
            EnumMap datesByStatus = licenseList.getDatesByStatus();
            Date date = (Date) datesByStatus.get(LicensingStatus.GracePeriod);
            if (date != null) {
                return date;
            }
            // Falls back to the ValidLicense date, which may itself be null; the callers then use
            // their own fallback.
            return (Date) datesByStatus.get(LicensingStatus.ValidLicense);
        }
        return null;
    }

    private long computeExpiry(BookConfig bookConfig, BookConfig.Layout.LicenseSettingsDetails.Ticket ticket) {
        Date date = getLicenseDate(bookConfig);
        if (date != null) {
            return date.getTime();
        }
        long j = 0;
        if (ticket != null) {
            // The long literal keeps the product in long arithmetic; for example 30 days adds
            // 2,592,000,000 ms, which would overflow an int.
            j = ticket.days * 86400000L;
        }
        // With no ticket, only the snapshot size is returned, so that value serves as an epoch
        // time compared with now.
        return j + this.licenseInfo.getSize();
    }

    private long computeLastDate(BookConfig bookConfig) {
        Date date = getLicenseDate(bookConfig);
        return date != null ? date.getTime() : this.licenseInfo.getTimestamp();
    }

    // Picks the first license whose date has not passed yet.
    private void selectActiveLicense() {
        LicenseList licenseList = this.licenseInfo.getEntry().getLayout().licenseList;
        // When the list is null, activeLicense keeps whatever an earlier call set, or stays null.
        if (licenseList != null) {
            Date date = new Date();
            for (LicenseRecord2 licenseRecord2 : licenseList.getRecords()) {
                Date date2 = licenseRecord2.getDate();
                // now.compareTo(date2) < 0 means the record's date is still in the future; records
                // are checked in list order, so the first match wins.
                if (date2 == null || date.compareTo(date2) < 0) {
                    this.activeLicense = licenseRecord2;
                    return;
                }
            }
            byte b = ENCODED[98];
            throw new RuntimeException(decode(b - 1, ENCODED[232], ENCODED[19]));
        }
    }

    @Override
    public long getLastCheck() {
        JsonPreferenceStore instance = JsonPreferenceStore.getInstance();
        int i = ENCODED[98] - 1;
        // Reads a stored long under a decoded key, passing -1 as the default.
        return instance.getLong(decode(i, i | 80, ENCODED[238]), Long.valueOf(-1L));
    }

    @Override
    public long getStartTime() {
        // Reads from the same store with -1 as the default, as getLastCheck does.
        return JsonPreferenceStore.getInstance().getLong(decode(ENCODED[58], 137, ENCODED[238]), Long.valueOf(-1L));
    }

    @Override
    public int getCode() {
        return this.ticketCount;
    }

    @Override
    public long getExpiryMillis() {
        return this.expiryMillis;
    }

    @Override
    public void refresh() {
        long j;
        boolean z;
        byte b = ENCODED[95];
        GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone(decode(b, b, -ENCODED[136])));
        // Server time is used when the install time is initialized and Utils reports the time as
        // valid; otherwise the device clock in the decoded zone is used.
        if (KMSApplication.getInstallTime().isInitialized() && Utils.isTimeValid()) {
            j = Utils.getServerTime();
        } else {
            j = gregorianCalendar.getTimeInMillis();
        }
        // Non-subscription licenses are not re-timed here; their valid value only passes through
        // the blocked check below.
        if (this.subscription) {
            // The chosen clock and the local clock must both be before expiry; for example, a
            // server time past expiry fails even when the device clock is earlier.
            if (j < this.expiryMillis && gregorianCalendar.getTimeInMillis() < this.expiryMillis) {
                z = true;
            } else {
                z = false;
            }
            // checked, which is layout mode 2 at load time, keeps a subscription valid whatever
            // the time.
            if (z || this.checked) {
                z = true;
            } else {
                z = false;
            }
            this.valid = z;
        }
        boolean z2 = this.valid;
        if (z2 && !this.blocked) {
            z = true;
        } else {
            z = false;
        }
        this.valid = z;
    }

    @Override
    public LicensingStatus getStatus() {
        // Selects the record again on every call, so the result follows the current time; it can
        // throw the same RuntimeException as at load.
        selectActiveLicense();
        if (this.activeLicense != null) {
            return this.activeLicense.getStatus();
        }
        return LicensingStatus.UnknownStatus;
    }

    @Override
    public String toString() {
        DateFormat dateTimeInstance = DateFormat.getDateTimeInstance();
        byte b = ENCODED[7];
        // Each label is decoded separately, and graceDays and ticketCount are rendered through the
        // string tables rather than as numbers.
        return decode(b, b + 2, -ENCODED[29]) + this.trialMode
                + decode(ENCODED[11], 234, 64) + this.expiredFlag
                + decode(ENCODED[50], 242, 64) + this.valid
                + decode(ENCODED[9], ENCODED[9] | 0x21, 64) + this.initialized
                + decode(ENCODED[175], 259, 64) + this.subscription
                + decode(-ENCODED[62], 187, 64) + LicenseDetails.StringTableB.getString(this.graceDays)
                + decode(ENCODED[19], 167, 64) + LicenseDetails.StringTableA.getString(this.ticketCount)
                + decode(ENCODED[61], ENCODED[238], ENCODED[238] | 0x40) + this.blocked
                + decode(ENCODED[26], seed | 0x108, 64) + dateTimeInstance.format(new Date(this.lastCheckMillis))
                + decode(seed, 222, 64) + dateTimeInstance.format(new Date(this.expiryMillis))
                + decode(ENCODED[9], 201, 64) + this.licenseInfo.toString()
                + decode(ENCODED[238], ENCODED[238] | 0x11d, ENCODED[280]);
    }

    // Decodes an interned string from the encoded table.
    private static String decode(int lengthKey, int positionKey, int valueKey) {
        int written = 0;
        int position = 289 - positionKey;
        byte[] data = ENCODED;
        int value = 108 - valueKey;
        // The output length is lengthKey + 1, the first char is 108 - valueKey, and reading starts
        // at data[289 - positionKey]; for example lengthKey 2 yields three chars using data[289 -
        // positionKey] and the byte after it.
        int length = lengthKey + 1;
        byte[] out = new byte[length];
        if (data == null) {
            position++;
            value = length + value + 3;
        }
        while (true) {
            out[written] = (byte) value;
            if (++written == length) {
                return new String(out, 0).intern();
            }
            byte b = data[position];
            position++;
            // Each step adds the table byte plus 3 to the previous char.
            value = value + b + 3;
        }
    }
}
