package com.norsavia.antivirus;

import android.content.Context;

/**
 * A detected threat: a file or an installed application, with the name of the threat found in it.
 */
public interface ThreatInfo {
    String getVirusName();

    String getObjectName();

    String getFileFullPath();

    boolean isApplication();

    String getPackageName();

    boolean isDeviceAdminThreat(Context context);

    boolean isCloudCheckFailed();
}
