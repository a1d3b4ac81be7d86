/*
 * Adapts a LicenseRecord to the LicenseProvider interface, turning its validity, activity and
 * dates into numeric codes, day counts and license items. Construction sets the state held in an
 * AtomicInteger (0 when valid, 2 otherwise) and then records activation in the layout options,
 * whose slot 0 getYinYangMethod reads back. CalendarUtils computes the day counts from the
 * record's expiry time or snapshot timestamp. getLicenseItems packs tickets from TicketStore and
 * an optional options payload into UcpLicenseInfoItem entries.
 */
package app.core;

import android.text.TextUtils;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;
import com.dorrarex.components.ucp.UcpLicenseStatus;
import com.dorrarex.components.ucp.UcpLicenseType;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class UcpLicenseProvider extends LicenseProvider {
    private static final byte[] ENCODED = {49, 24, -54, -40, -2, -15, 9, -14, 6, -7, 1, -9, -20, 8, -1, -24,
            6, -11, -4, 10, -10, -2, -24, 10, 1, -17, 1, -25, 84, -36, -39, -22, 6, -18, 16, -24, 6, -11, -4, 38, -39,
            -14, -11, 10, -18, -6, 76, -29, -57, -12, 4, -5, 59, 5, -40, -56, -1, -3, 12, 24, -34, -24, 14, 58, -29,
            -57, -12, 4, -5, 59, 5, -49, -38, -10, 6, -2, -8, 1, -3, -24, 6, -11, -4, -10, 76, -29, -38, -7, 44, 5, -53,
            -24, -19, -7, 4, -13, 44, -49, 6, -6, 62, -29, 5, -1, 5, -55, -26, 1, -13, 1, -20, 45, -50, 6, -26, 82, -29,
            16, -83, 66, 5, -55, -26, 1, -13, 1, -20, 39, -34, -1, -8, -6, -18, 75, -29, 16, -83, 66, 5, -48, -49, 51,
            -39, -5, -17, -11, 2, -11, 29, -24, -7, -7, -15, -6, -3, 12, -24, 6, -11, -4, 35, -46, -8, 0, 19, -34, 1,
            69, -29, -57, -12, 4, -5, 59, 5, -56, -35, 9, -18, 41, -34, -24, 14, 22, -46, -8, 0, 70, -29, -57, -12, 4,
            -5, -22};
    private static int seed = 190;
    /**
     * Holds 0 when the record was valid at construction and 2 otherwise; hasFlag tests flags
     * against this value.
     */
    private AtomicInteger state;

    public UcpLicenseProvider(LicenseRecord licenseState) {
        this.state = new AtomicInteger(2);
        this.licenseState = licenseState;
        initState();
    }

    public UcpLicenseProvider(BookConfig sourceText) {
        this.state = new AtomicInteger(2);
        this.licenseState = new LicenseRecord(sourceText);
        initState();
    }

    private void initState() {
        // Set before updateActivationOptions runs, which reads the validity of the same record.
        this.state.getAndSet(this.licenseState.isValid() ? 0 : 2);
        updateActivationOptions();
    }

    // Stores the activation state (and its time when it becomes active) in the options.
    private void updateActivationOptions() {
        if (this.licenseState != null) {
            AppSettings layoutOptions = OptionRegistry.getLayoutOptions();
            if (this.licenseState.isValid()) {
                // Slot 0 moves from 2 to 1 the first time a valid license is seen, and slot 1 then
                // records that moment in epoch ms; later valid checks leave both slots untouched.
                int state = ((Integer) layoutOptions.getValue(0)).intValue();
                if (state == 2) {
                    long time = new Date().getTime();
                    layoutOptions.setValue(0, Integer.valueOf(1));
                    layoutOptions.setValue(1, Long.valueOf(time));
                    layoutOptions.saveAll();
                    return;
                }
                return;
            }
            // An invalid license resets slot 0 to 2, so the next valid check records a new time.
            layoutOptions.setValue(0, Integer.valueOf(2));
            layoutOptions.saveAll();
        }
    }

    @Override
    public int getFive() {
        return this.licenseState.isValid() ? 8 : 9;
    }

    @Override
    public int getSix() {
        // Returns 17 only for an active record that is not locked.
        return (!this.licenseState.isActive() || isLocked()) ? 9 : 17;
    }

    @Override
    public int getWeight() {
        return LicenseUtils.isNearExpiry(this) ? 24 : 9;
    }

    @Override
    public int getYinYangMethod() {
        if (this.licenseState.isValid()) {
            int state = ((Integer) OptionRegistry.getLayoutOptions().getValue(0)).intValue();
            // Returns 9 only while the license is valid and slot 0 still holds 2; every other case
            // gives 7.
            if (state == 2) {
                return 9;
            }
        }
        return 7;
    }

    @Override
    public String getName() {
        return this.licenseState.getInfo().getKey();
    }

    @Override
    public boolean hasFlag(int flag) {
        return FeatureFlags2.isFlagSet(flag, this.state.get());
    }

    @Override
    public int getCount() {
        return this.licenseState.getInfo().getVersion();
    }

    @Override
    public int getPriority() {
        long expiryMillis = this.licenseState.getExpiryMillis();
        long timestamp = this.licenseState.getInfo().getTimestamp();
        // isEnabled is true for an invalid license, so invalid or locked licenses count the days
        // to expiryMillis.
        if (isEnabled() || isLocked()) {
            return (int) CalendarUtils.daysUntil(expiryMillis);
        }
        if (!this.licenseState.isActive() || this.licenseState.getLevel() != 0) {
            return (int) CalendarUtils.daysUntil(LicenseUtils.isStatusValid(this) ? expiryMillis : timestamp);
        } else if (this.licenseState.getCode() == 1) {
            return Integer.MAX_VALUE;
        } else {
            return (int) CalendarUtils.daysUntil(timestamp);
        }
    }

    @Override
    public long getSerial() {
        return this.licenseState.getInfo().getTimestamp();
    }

    @Override
    public long getDuration() {
        JsonPreferenceStore instance = JsonPreferenceStore.getInstance();
        // Reads a stored long under a decoded key, with 0 as the default.
        return instance.getLong(decode(ENCODED[10], ENCODED[163], ENCODED[14]).intern(), Long.valueOf(0L));
    }

    @Override
    public int getRetries() {
        return getPriority();
    }

    @Override
    public void checkYinYang() {
    }

    @Override
    public LicenseDetails getDetails() {
        return this.licenseState;
    }

    @Override
    public boolean isEnabled() {
        return !this.licenseState.isValid();
    }

    @Override
    public boolean isRevoked() {
        // Inactive records with a priority of 14 or less count as revoked.
        return !this.licenseState.isActive() && getPriority() <= 14;
    }

    @Override
    public boolean isLocked() {
        // The snapshot size is compared with the wall clock, so it acts as an epoch time in ms.
        return this.licenseState.isActive() && this.licenseState.getInfo().getSize() < System.currentTimeMillis();
    }

    @Override
    public UcpLicenseInfoItem[] getLicenseItems() {
        TicketStore ticketStore = new TicketStore();
        String string = ticketStore.getFirstTicket();
        String string2 = ticketStore.getSecondTicket();
        byte b = ENCODED[163];
        byte b2 = ENCODED[10];
        // The format receives the second ticket first, then the first.
        string = String.format(decode(b, b2, b2 | 22).intern(), new Object[]{string2, string});
        string2 = OptionRegistry.getLayoutOptions().getPayload();
        // getBytes uses the platform default charset; a non-empty payload adds a second
        // ActivationCode item after the ticket item.
        return !TextUtils.isEmpty(string2) ? new UcpLicenseInfoItem[]{new UcpLicenseInfoItem(UcpLicenseType.Activation2Ticket, string.getBytes(), UcpLicenseStatus.Active, 0), new UcpLicenseInfoItem(UcpLicenseType.ActivationCode, string2.getBytes(), UcpLicenseStatus.Active, 0)} : new UcpLicenseInfoItem[]{new UcpLicenseInfoItem(UcpLicenseType.Activation2Ticket, string.getBytes(), UcpLicenseStatus.Active, 0)};
    }

    // Decodes a string from the encoded table.
    private static String decode(int index, int count, int offset) {
        int written = 0;
        byte[] data = ENCODED;
        int value = 123 - index * 15;
        int position = offset + 4;
        // The length is count * 142 + 25, so count 0 gives 25 chars and count 1 gives 167; a
        // negative count gives a negative array size.
        int length = count * 142 + 25;
        byte[] out = new byte[length];
        if (data == null) {
            value = value + -position - 5;
        }
        while (true) {
            position++;
            out[written++] = (byte) value;
            if (written == length) {
                // The result is not interned here; both callers call intern themselves.
                return new String(out, 0);
            }
            // position advances before each write, so the first table byte used is data[offset +
            // 5]; each next char is the previous one minus that byte minus 5.
            value = value + -data[position] - 5;
        }
    }
}
