package app.core;

/**
 * Store 0 of the option registry: the antivirus scan options, state counters and times.
 * Each value is one entry of the store, at the index given by the order below (some callers read
 * them by index with getValue); the values load when the store is created and are written by
 * saveAll. 3, 4 and 5 are the scheduled scan's mode, time and weekday (ScannerPeriodicEvent reads
 * them; the scan settings keep them as their 4, 5 and 6).
 */
public class NumericSettings extends OptionRegistry.OptionStore {
    private static final OptionEntry<?>[] entries = {
        new OptionEntry<Integer>("base_threatAction", Integer.valueOf(0)),
        new OptionEntry<Boolean>("base_autoRemove", Boolean.FALSE),
        new OptionEntry<Integer>("base_detectAction", Integer.valueOf(0)),
        new OptionEntry<Integer>("base_scanMode", Integer.valueOf(2)),
        new OptionEntry<Long>("base_scanTime", Long.valueOf(0L)),
        new OptionEntry<Integer>("base_scanDay", Integer.valueOf(2)),
        new OptionEntry<Integer>("base_newObjectsCount", Integer.valueOf(0)),
        new OptionEntry<Long>("base_option11", Long.valueOf(0L)),
        new OptionEntry<Boolean>("base_disinfect", Boolean.FALSE),
        new OptionEntry<Long>("base_option12", Long.valueOf(0L)),
        new OptionEntry<Integer>("base_counter", Integer.valueOf(0)),
        new OptionEntry<Integer>("base_option14", Integer.valueOf(0)),
        new OptionEntry<Long>("base_option15", Long.valueOf(0L)),
        new OptionEntry<Integer>("base_option16", Integer.valueOf(0)),
        new OptionEntry<Boolean>("base_option17", Boolean.FALSE),
        new OptionEntry<Integer>("base_lastScanObjectCount", Integer.valueOf(0)),
        new OptionEntry<Integer>("base_lastScanThreatCount", Integer.valueOf(0)),
        new OptionEntry<Long>("base_lastScanTime", Long.valueOf(0L)),
        new OptionEntry<Boolean>("base_alertOptions", Boolean.FALSE),
        new OptionEntry<Integer>("base_logLevel", Integer.valueOf(0)),
    };

    public NumericSettings() {
        super(entries);
        loadAll();
    }

    public boolean getAlertOptions() {
        return (Boolean) getValue(18);
    }

    public int getLogLevel() {
        return (Integer) getValue(19);
    }

    public int getNewObjectsCount() {
        return (Integer) getValue(6);
    }

    public long getOption11() {
        return (Long) getValue(7);
    }

    public void setOption11(long value) {
        setValue(7, Long.valueOf(value));
    }

    public long getOption12() {
        return (Long) getValue(9);
    }

    public int getOption14() {
        return (Integer) getValue(11);
    }

    public void setOption14(int value) {
        setValue(11, Integer.valueOf(value));
    }

    public long getOption15() {
        return (Long) getValue(12);
    }

    public void setOption15(long value) {
        setValue(12, Long.valueOf(value));
    }

    public int getOption16() {
        return (Integer) getValue(13);
    }

    public void setOption16(int value) {
        setValue(13, Integer.valueOf(value));
    }

    public boolean getOption17() {
        return (Boolean) getValue(14);
    }

    public void setOption17(boolean value) {
        setValue(14, Boolean.valueOf(value));
    }

    public void setLastScanObjectCount(int value) {
        setValue(15, Integer.valueOf(value));
    }

    public void setLastScanThreatCount(int value) {
        setValue(16, Integer.valueOf(value));
    }

    public void setLastScanTime(long value) {
        setValue(17, Long.valueOf(value));
    }
}
