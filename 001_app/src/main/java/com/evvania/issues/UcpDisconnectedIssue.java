/*
 * A Warning issue keyed by its class name, built only through create. Refreshing it asks on the
 * settings bus for the anti-theft portal to open, and the request carries false as its argument.
 */
package com.evvania.issues;

import com.evvania.R;
import com.evvania.UiEventType;

import app.core.AppRoot;

/** The device is no longer connected to the anti-theft portal. */
public class UcpDisconnectedIssue extends AbstractIssue {
    public static final String KEY = UcpDisconnectedIssue.class.getName();

    private UcpDisconnectedIssue() {
        super(KEY, IssueType.Warning, R.string.kis_issues_ucp_disconnected_title, -1);
    }

    public static UcpDisconnectedIssue create() {
        return new UcpDisconnectedIssue();
    }

    @Override
    public void refresh() {
        AppRoot.getSettings().post(UiEventType.OpenAntiTheftPortal.newEvent(Boolean.valueOf(false)));
    }
}
