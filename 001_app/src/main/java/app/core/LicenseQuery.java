package app.core;

/**
 * Read-only query over a license's counters, flags, serial and state; getDetails leads to the
 * fuller LicenseDetails view.
 */
public interface LicenseQuery {
    boolean isRevoked();

    int getCount();

    long getSerial();

    long getDuration();

    boolean isLocked();

    int getPriority();

    LicenseDetails getDetails();

    boolean hasFlag(int flag);

    boolean isEnabled();

    int getRetries();

    String getName();
}
