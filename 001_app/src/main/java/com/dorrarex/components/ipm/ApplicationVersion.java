package com.dorrarex.components.ipm;

/**
 * The application version as sent in the IPM request.
 */
public class ApplicationVersion {
    public final String mVersion;

    public ApplicationVersion(String version) {
        this.mVersion = version;
    }
}
