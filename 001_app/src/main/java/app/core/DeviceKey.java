package app.core;

/**
 * One row of the message list to import a number from: kind, icon, the sender's name or number,
 * the text, the number when a name is shown (token, else empty) and the time.
 */
public class DeviceKey extends CacheKey {
    public final String token;
    public final long timestamp;

    public DeviceKey(int kind, int iconId, int selectedIconId, String name, String text, String token, long timestamp) {
        super(kind, iconId, selectedIconId, name, text);
        this.token = token;
        this.timestamp = timestamp;
    }
}
