/*
 * Carries the outcome of one licence request: whether it is valid, a code, a message, the licence
 * itself if any, and a trial flag.
 */
package app.core;

public class LicenseResult {
    private int code;
    private LicenseProvider license;
    private String message;
    private boolean trial;
    private boolean valid;

    public LicenseResult() {
        // The default result is invalid with code 0, no message, no licence and no trial.
        this(false, 0, null, null, false);
    }

    public LicenseResult(boolean valid, int code, String message, LicenseProvider license, boolean trial) {
        this.valid = valid;
        this.code = code;
        this.message = message;
        this.license = license;
        this.trial = trial;
    }

    /**
     * Overwrites four fields in place. The trial flag keeps the value it was constructed with.
     */
    public void update(boolean valid, int code, String message, LicenseProvider license) {
        this.valid = valid;
        this.code = code;
        this.message = message;
        this.license = license;
    }

    public boolean isValid() {
        return this.valid;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public LicenseProvider getLicense() {
        return this.license;
    }

    public boolean isTrial() {
        return this.trial;
    }
}
