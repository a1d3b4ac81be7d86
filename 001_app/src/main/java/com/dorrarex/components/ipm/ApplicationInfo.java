package com.dorrarex.components.ipm;

/**
 * The application part of the IPM request: its id and version.
 */
public class ApplicationInfo {
    public int mId;
    public ApplicationVersion mVersion;
}
