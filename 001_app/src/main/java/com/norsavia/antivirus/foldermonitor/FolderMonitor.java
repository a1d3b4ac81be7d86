package com.norsavia.antivirus.foldermonitor;

/**
 * Scans each file written to one folder while started.
 */
public interface FolderMonitor {
    String getFolderPath();

    void setCureInfectedFiles(boolean value);

    void setScanArchived(boolean value);

    @Deprecated
    void setScanSignature(boolean value);

    void setScanUdsAllow(boolean value);

    void setSkipRiskware(boolean value);

    void start();

    void stop();
}
