package app.core;

/**
 * Store 2 of the option registry: the anti-theft and portal account settings.
 * Each value is one entry of the store, in the order below; the values load when the store
 * is created and are written by saveAll.
 * The anti-theft command switches are read under the numbers they are written under (as the
 * anti-theft panel, GpsDisabledIssue and the portal status read them): block setOption8/getOption8,
 * location setOption11/getOption11, photo setOption12/getOption12, alarm setOption20/getOption20
 * (and getPulseOptions), wipe setOption28/getOption28.
 * SimStateThread reads 2 (watch on), 3 (trusted number), 5 (subscriber id) and 7 by number; the
 * SIM watch panel saves its switch at 2, which getOption16 (isSimLocked) reads; 11 is left unused.
 * getSyncOptions reads 16, the sync client flag that setOption24 writes and AntiThiefManager hands
 * to its sync pass (getOption24); 27 is left unused.
 * 33, 36 and 37 are left unused. 34 (isDeviceLockEnabled), 42 (getOption8), 8 (getOption11) and 38
 * (getLockMessage) are also the older anti-theft settings' 8, 0, 9 and 2, as the SIM watch, SMS
 * block, SMS find and block text screens save them (AntiTheftSettings).
 */
public class TypedSettings extends OptionRegistry.OptionStore {
    private static final OptionEntry<?>[] entries = {
        new OptionEntry<String>("net_email", ""),
        new OptionEntry<String>("net_accountId", ""),
        new OptionEntry<Boolean>("net_simWatchEnabled", Boolean.FALSE),
        new OptionEntry<String>("net_phoneNumber", ""),
        new OptionEntry<Boolean>("net_option2", Boolean.FALSE),
        new OptionEntry<String>("net_subscriberId", ""),
        new OptionEntry<Long>("net_option6", Long.valueOf(0L)),
        new OptionEntry<Boolean>("net_option8", Boolean.FALSE),
        new OptionEntry<Boolean>("net_option11", Boolean.FALSE),
        new OptionEntry<Boolean>("net_option12", Boolean.FALSE),
        new OptionEntry<Integer>("net_option14", Integer.valueOf(0)),
        new OptionEntry<Boolean>("net_option16", Boolean.FALSE),
        new OptionEntry<String>("net_option19", ""),
        new OptionEntry<Boolean>("net_option20", Boolean.FALSE),
        new OptionEntry<Long>("net_option21", Long.valueOf(0L)),
        new OptionEntry<Boolean>("net_option22", Boolean.FALSE),
        new OptionEntry<Boolean>("net_option24", Boolean.FALSE),
        new OptionEntry<String>("net_option25", ""),
        new OptionEntry<Boolean>("net_option26", Boolean.FALSE),
        new OptionEntry<Integer>("net_option27", Integer.valueOf(0)),
        new OptionEntry<Boolean>("net_option28", Boolean.FALSE),
        new OptionEntry<Boolean>("net_option30", Boolean.FALSE),
        new OptionEntry<Boolean>("net_option32", Boolean.FALSE),
        new OptionEntry<Long>("net_option33", Long.valueOf(0L)),
        new OptionEntry<String>("net_option34", ""),
        new OptionEntry<Boolean>("net_option35", Boolean.FALSE),
        new OptionEntry<Boolean>("net_option36", Boolean.FALSE),
        new OptionEntry<Boolean>("net_syncOptions", Boolean.FALSE),
        new OptionEntry<Integer>("net_retryDelay", Integer.valueOf(0)),
        new OptionEntry<Boolean>("net_accountConfirmed", Boolean.FALSE),
        new OptionEntry<Boolean>("net_accountValidated", Boolean.FALSE),
        new OptionEntry<Boolean>("net_antiThiefAvailable", Boolean.FALSE),
        new OptionEntry<Boolean>("net_antiThiefEnabled", Boolean.FALSE),
        new OptionEntry<Boolean>("net_codeProtectionEnabled", Boolean.FALSE),
        new OptionEntry<Boolean>("net_deviceLockEnabled", Boolean.FALSE),
        new OptionEntry<Boolean>("net_enabled", Boolean.FALSE),
        new OptionEntry<Boolean>("net_mugshotEnabled", Boolean.FALSE),
        new OptionEntry<Boolean>("net_wipeCommandEnabled", Boolean.FALSE),
        new OptionEntry<String>("net_lockMessage", ""),
        new OptionEntry<Boolean>("net_resetCount", Boolean.FALSE),
        new OptionEntry<String>("net_option1", ""),
        new OptionEntry<Boolean>("net_option4", Boolean.FALSE),
        new OptionEntry<Boolean>("net_blockCommandEnabled", Boolean.FALSE),
    };

    public TypedSettings() {
        super(entries);
        loadAll();
    }

    public String getEmail() {
        return (String) getValue(0);
    }

    public void setEmail(String value) {
        setValue(0, value);
    }

    public String getKasperskyId() {
        return (String) getValue(1);
    }

    public void setOption2(boolean value) {
        setValue(4, Boolean.valueOf(value));
    }

    public boolean getOption4() {
        return (Boolean) getValue(41);
    }

    public void setOption4(boolean value) {
        setValue(41, Boolean.valueOf(value));
    }

    public long getOption6() {
        return (Long) getValue(6);
    }

    public void setOption6(long value) {
        setValue(6, Long.valueOf(value));
    }

    public boolean getOption8() {
        return (Boolean) getValue(42);
    }

    public void setOption8(boolean value) {
        setValue(42, Boolean.valueOf(value));
    }

    public boolean getOption11() {
        return (Boolean) getValue(8);
    }

    public void setOption11(boolean value) {
        setValue(8, Boolean.valueOf(value));
    }

    public boolean getOption12() {
        return (Boolean) getValue(9);
    }

    public void setOption12(boolean value) {
        setValue(9, Boolean.valueOf(value));
    }

    public void setOption14(int value) {
        setValue(10, Integer.valueOf(value));
    }

    public boolean getOption16() {
        return (Boolean) getValue(2);
    }

    public void setOption19(String value) {
        setValue(12, value);
    }

    public boolean getOption20() {
        return (Boolean) getValue(13);
    }

    public void setOption20(boolean value) {
        setValue(13, Boolean.valueOf(value));
    }

    public Long getOption21() {
        return (Long) getValue(14);
    }

    public void setOption21(long value) {
        setValue(14, Long.valueOf(value));
    }

    public boolean getOption22() {
        return (Boolean) getValue(15);
    }

    public boolean getOption24() {
        return (Boolean) getValue(16);
    }

    public void setOption24(boolean value) {
        setValue(16, Boolean.valueOf(value));
    }

    public String getOption25() {
        return (String) getValue(17);
    }

    public void setOption25(String value) {
        setValue(17, value);
    }

    public boolean getOption26() {
        return (Boolean) getValue(18);
    }

    public void setOption26(boolean value) {
        setValue(18, Boolean.valueOf(value));
    }

    public int getOption27() {
        return (Integer) getValue(19);
    }

    public void setOption27(int value) {
        setValue(19, Integer.valueOf(value));
    }

    public boolean getOption28() {
        return (Boolean) getValue(20);
    }

    public void setOption28(boolean value) {
        setValue(20, Boolean.valueOf(value));
    }

    public boolean testOption30() {
        return (Boolean) getValue(21);
    }

    public boolean getOption32() {
        return (Boolean) getValue(22);
    }

    public void setOption32(boolean value) {
        setValue(22, Boolean.valueOf(value));
    }

    public long getOption33() {
        return (Long) getValue(23);
    }

    public String getOption34() {
        return (String) getValue(24);
    }

    public void setOption34(String value) {
        setValue(24, value);
    }

    public boolean getOption35() {
        return (Boolean) getValue(25);
    }

    public void setOption35(boolean value) {
        setValue(25, Boolean.valueOf(value));
    }

    public void setOption36(boolean value) {
        setValue(26, Boolean.valueOf(value));
    }

    public boolean getPulseOptions() {
        return (Boolean) getValue(13);
    }

    public boolean getSyncOptions() {
        return (Boolean) getValue(16);
    }

    public int getRetryDelay() {
        return (Integer) getValue(28);
    }

    public void setRetryDelay(int value) {
        setValue(28, Integer.valueOf(value));
    }

    public boolean isAccountConfirmed() {
        return (Boolean) getValue(29);
    }

    public boolean isAccountValidated() {
        return (Boolean) getValue(30);
    }

    public void setAccountValidated(boolean value) {
        setValue(30, Boolean.valueOf(value));
    }

    public boolean isAntiThiefAvailable() {
        return (Boolean) getValue(31);
    }

    public void setAntiThiefEnabled(boolean value) {
        setValue(32, Boolean.valueOf(value));
    }

    /** The anti-theft panel's uninstall confirmation switch (setOption35). */
    public boolean isCodeProtectionEnabled() {
        return (Boolean) getValue(25);
    }

    public boolean isDeviceLockEnabled() {
        return (Boolean) getValue(34);
    }

    /** The anti-theft is set up (getOption26, which AntiTheftSetupTask sets), as the push retry reads it. */
    public boolean isEnabled() {
        return getOption26();
    }

    /** The photo command's switch (setOption12), as the portal status reports it. */
    public boolean isMugshotEnabled() {
        return (Boolean) getValue(9);
    }

    /** The wipe command's switch (setOption28), as the portal status reports it. */
    public boolean isWipeCommandEnabled() {
        return (Boolean) getValue(20);
    }

    public String getLockMessage() {
        return (String) getValue(38);
    }

    public void setLockMessage(String value) {
        setValue(38, value);
    }

    public boolean resetCount() {
        return (Boolean) getValue(39);
    }
}
