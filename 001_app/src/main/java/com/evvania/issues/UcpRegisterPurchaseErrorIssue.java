/*
 * A Critical issue, the most severe kind, which IssueType marks as one the user may not hide.
 * Refreshing it posts UpdateLicenseInfo on the settings bus, the same request that
 * LicenseInfoIssue posts.
 */
package com.evvania.issues;

import com.evvania.R;
import com.evvania.UiEventType;

import app.core.AppRoot;

/** The purchase is already registered to another portal account. */
public class UcpRegisterPurchaseErrorIssue extends AbstractIssue {
    public static final String KEY = UcpRegisterPurchaseErrorIssue.class.getName();

    private UcpRegisterPurchaseErrorIssue() {
        super(KEY, IssueType.Critical, R.string.kis_issues_ucp_register_purchase_error_title, -1);
    }

    public static UcpRegisterPurchaseErrorIssue create() {
        return new UcpRegisterPurchaseErrorIssue();
    }

    @Override
    public void refresh() {
        AppRoot.getSettings().post(UiEventType.UpdateLicenseInfo.newEvent());
    }
}
