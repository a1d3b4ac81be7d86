/*
 * One issue class serves two ids, the plain class name and that name plus ".update"; both count as
 * resolved while the bases status is Actual, and refresh posts a bases update request on the
 * settings bus.
 */
package com.evvania.antivirus;

import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.issues.AbstractIssue;
import com.evvania.issues.IssueType;
import com.evvania.kmsshared.AntivirusDatabasesStatus;
import com.evvania.kmsshared.Utils;

import app.core.AppRoot;

/** The antivirus bases are old, or their update failed; resolved while the bases are up to date. */
public class AntivirusDatabasesInfoIssue extends AbstractIssue {
    public static final String ID = AntivirusDatabasesInfoIssue.class.getName();
    public static final String SECONDARY_ID = ID + ".update";
    /**
     * These hold the same strings as ID and SECONDARY_ID, under other names.
     */
    public static final String DB_ISSUE_ID = ID;
    public static final String UPDATE_ISSUE_ID = SECONDARY_ID;

    public AntivirusDatabasesInfoIssue(String id) {
        super(id, IssueType.Warning, R.string.kis_status_antivirus_databases_old_title, -1);
    }

    public boolean isResolved() {
        return Utils.getDatabasesStatus() == AntivirusDatabasesStatus.Actual;
    }

    @Override
    public void refresh() {
        AppRoot.getSettings().post(UiEventType.BasesUpdateRequested.newEvent());
    }
}
