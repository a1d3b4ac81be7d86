package app.core;

/**
 * The app's global analytics settings (app name and version). The app ships no global config
 * resource, so both stay unset.
 */
public class Settings3 {
    protected String name;
    protected String value;

    /** App name, or null when unset. */
    public String getName() {
        return name;
    }

    /** App version, or null when unset. */
    public String getValue() {
        return value;
    }
}
