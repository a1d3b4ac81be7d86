package com.evvania.antivirus;

import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.issues.AbstractIssue;
import com.evvania.issues.IssueType;

import app.core.AppRoot;
import app.core.OptionRegistry;

/**
 * When the device was last scanned. Resolved while the last scan is at most a week old; a device
 * never scanned is offered a quick scan.
 */
public class AntivirusLastScanIssue extends AbstractIssue {
    public static final String ID = AntivirusLastScanIssue.class.getName();
    public static final String SUMMARY = ID;
    private static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;

    private final long lastScanTime;

    private AntivirusLastScanIssue(long lastScanTime) {
        super(ID, isRecent(lastScanTime) ? IssueType.Info : IssueType.Warning,
                lastScanTime == 0L ? R.string.kis_issues_antivirus_no_last_scan_date : R.string.kis_issues_antivirus_last_scan_title, -1);
        this.lastScanTime = lastScanTime;
    }

    /** The issue for the last scan the base options hold (index 17), or null if none was made. */
    public static AntivirusLastScanIssue createFromLastScan() {
        Long lastScan = (Long) OptionRegistry.getBaseOptions().getValue(17);
        if (lastScan == null || lastScan.longValue() == 0L) {
            return null;
        }
        return new AntivirusLastScanIssue(lastScan.longValue());
    }

    /** The issue for a device never scanned. */
    public static AntivirusLastScanIssue createDefault() {
        return new AntivirusLastScanIssue(0L);
    }

    private static boolean isRecent(long time) {
        return time != 0L && System.currentTimeMillis() - time <= WEEK_MS;
    }

    public boolean isResolved() {
        return isRecent(lastScanTime);
    }

    public boolean isQuickScanRecommended() {
        return lastScanTime == 0L;
    }

    @Override
    public void refresh() {
        AppRoot.getSettings().post(UiEventType.ScanRequested.newEvent());
    }
}
