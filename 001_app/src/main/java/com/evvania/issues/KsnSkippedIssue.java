/*
 * Info issue built the same way by its public constructor or by create; the title comes from a
 * string resource, and refresh posts an event for the agreement-updated wizard.
 */
package com.evvania.issues;

import com.evvania.R;
import com.evvania.UiEventType;

import app.core.AppRoot;
import app.core.Issue;

public class KsnSkippedIssue extends AbstractIssue {
	public static final String KEY = KsnSkippedIssue.class.getName();

	public KsnSkippedIssue() {
		super(KEY, IssueType.Info, R.string.str_ksn_agreement_skipped_issue_title, -1);
	}

	@Override
	public void refresh() {
		AppRoot.getSettings().post(UiEventType.ShowAgreementUpdatedWizard.newEvent());
	}

	public static Issue create() {
		return new KsnSkippedIssue();
	}
}
