package com.evvania.antivirus;

import com.evvania.UiEventType;
import com.evvania.R;

import app.core.UiEventWithResult;

/**
 * The scans the user can start from the scan dialog, each with the scan mode ScanController runs
 * (2 quick: installed apps and the default folder, 1 a chosen folder, 4 full: apps and all storage).
 */
public enum AntivirusScanType {
    Quick(2, R.string.str_av_scan_type_quick, R.string.str_av_scan_type_quick_description),
    Full(4, R.string.str_av_scan_type_full, R.string.str_av_scan_type_full_description),
    Folder(1, R.string.str_av_scan_type_folder, R.string.str_av_scan_type_folder_description);

    private final int scanFlag;
    private final int nameResId;
    private final int descriptionResId;

    AntivirusScanType(int scanFlag, int nameResId, int descriptionResId) {
        this.scanFlag = scanFlag;
        this.nameResId = nameResId;
        this.descriptionResId = descriptionResId;
    }

    public int getScanFlag() {
        return scanFlag;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getDescriptionResId() {
        return descriptionResId;
    }

    public UiEventWithResult createScanEvent() {
        return UiEventType.TypedScanRequested.newEvent(this);
    }
}
