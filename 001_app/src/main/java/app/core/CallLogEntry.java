package app.core;

/**
 * One row of the call-log list to import from: kind (1 number, 2 contact name), its icon, the
 * label shown, the number (tag) and the time of the call. Rows compare as CacheKey does, without
 * the time, so a number shows once.
 */
public class CallLogEntry extends CacheKey {
    public final long date;

    public CallLogEntry(int kind, int iconId, int selectedIconId, String label, String number, long date) {
        super(kind, iconId, selectedIconId, label, number);
        this.date = date;
    }
}
