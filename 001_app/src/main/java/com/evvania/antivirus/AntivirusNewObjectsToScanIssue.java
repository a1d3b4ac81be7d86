/*
 * Holds the count of apps waiting for a scan, fixed when the issue is built; refresh posts a scan
 * request, and only a new issue with a new count can report resolved.
 */
package com.evvania.antivirus;

import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.issues.AbstractIssue;
import com.evvania.issues.IssueType;

import app.core.AppRoot;

/** Apps installed since the last scan that have not been scanned yet. */
public class AntivirusNewObjectsToScanIssue extends AbstractIssue {
    public static final String ID = AntivirusNewObjectsToScanIssue.class.getName();

    private final int count;

    public AntivirusNewObjectsToScanIssue(int count) {
        super(ID, IssueType.Warning, R.string.kis_issues_antivirus_new_objects_title, -1);
        this.count = count;
    }

    public boolean isResolved() {
        // A count of zero or below counts as resolved: 0 gives true, 3 gives false.
        return count <= 0;
    }

    @Override
    public void refresh() {
        AppRoot.getSettings().post(UiEventType.ScanRequested.newEvent());
    }
}
