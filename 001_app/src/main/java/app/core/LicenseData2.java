/*
 * Plain mutable holder for one license's state: five boolean flags (trial, cached, offline,
 * revoked, enabled), two long values (expiry and lastSeen) and the LicenseFlags source. No setter
 * validates its input, and every field keeps its default (false, 0 or null) until it is set.
 */
package app.core;

public class LicenseData2 {
    private boolean trial;
    private boolean cached;
    private long expiry;
    private boolean offline;
    private boolean revoked;
    private long lastSeen;
    /**
     * Stays null until setSource is called, so readers of getSource must handle null.
     */
    private LicenseFlags source;
    private boolean enabled;

    public long getLastSeen() {
        return this.lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public long getExpiry() {
        return this.expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public LicenseFlags getSource() {
        return this.source;
    }

    public void setSource(LicenseFlags source) {
        this.source = source;
    }

    public boolean isOffline() {
        return this.offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isCached() {
        return this.cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isRevoked() {
        return this.revoked;
    }

    public void setRevoked(boolean revoked) {
        this.revoked = revoked;
    }

    public boolean isTrial() {
        return this.trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }
}
