package com.evvania.antivirus;

import com.evvania.R;
import com.evvania.issues.AbstractIssue;
import com.evvania.issues.IssueType;

import app.core.IssueListItem;
import app.core.ScanStatus;
import app.core.ScanningInfoIssueView;

/**
 * A scan in progress: its row shows the elapsed time, the objects scanned, the threats found and
 * the path being scanned (ScanningInfoIssueView). Present while the scan runs.
 */
public class AntivirusScanningInfoIssue extends AbstractIssue {
    public static final String ID = AntivirusScanningInfoIssue.class.getName();

    private final ScanStatus scanStatus;

    private AntivirusScanningInfoIssue(ScanStatus scanStatus) {
        super(ID, IssueType.Info, R.string.r2libui_scanning_info_title, -1);
        this.scanStatus = scanStatus;
    }

    /** The issue for this scan state, or null when no scan is running. */
    public static AntivirusScanningInfoIssue create(ScanStatus scanStatus) {
        if (scanStatus == null || scanStatus.getState() != AntivirusStateType.Running) {
            return null;
        }
        return new AntivirusScanningInfoIssue(scanStatus);
    }

    public ScanStatus getScanStatus() {
        return scanStatus;
    }

    @Override
    public IssueListItem getPresenter() {
        return new ScanningInfoIssueView(this);
    }

    @Override
    public void refresh() {
    }
}
