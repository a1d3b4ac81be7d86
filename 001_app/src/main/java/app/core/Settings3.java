package app.core;

/**
 * The app's global analytics settings (app name and version, log level, dry run). The app ships
 * no global config resource, so every value stays unset.
 */
public class Settings3 {
    protected String name;
    protected String value;
    protected boolean reportingEnabled;
    protected int reportMessage;
    protected boolean readyFlagSet;
    protected boolean readyFlag;

    /** App name, or null when unset. */
    public String getName() {
        return name;
    }

    /** App version, or null when unset. */
    public String getValue() {
        return value;
    }

    /** Whether a log level is set. */
    public boolean isReportingEnabled() {
        return reportingEnabled;
    }

    public int getReportMessage() {
        return reportMessage;
    }

    /** Whether the dry-run flag is set. */
    public boolean hasReadyFlag() {
        return readyFlagSet;
    }

    public boolean getReadyFlag() {
        return readyFlag;
    }
}
