package com.evvania.issues;

import com.evvania.R;
import com.evvania.UiEventType;

import app.core.AppRoot;
import app.core.TypedSettings;
import app.core.OptionRegistry;

/**
 * Warning about an anti-theft account that has not been validated.
 */
public class AntiThiefAccountNotValidatedIssue extends AbstractIssue {
	public static final String KEY = AntiThiefAccountNotValidatedIssue.class.getName();

	private AntiThiefAccountNotValidatedIssue() {
		super(KEY, IssueType.Warning, R.string.kis_issues_ataccount_notvalidated_title, -1);
	}

	/**
	 * Created only when the account reports not validated and the net options show no
	 * confirmation; otherwise null. The account is the anti-theft set-up's (net options
	 * getOption26, as WizardFragment checks it): none before the set-up.
	 */
	public static AntiThiefAccountNotValidatedIssue create() {
		TypedSettings settings = OptionRegistry.getNetOptions();
		if (settings.getOption26() && !settings.isAccountValidated() && !settings.isAccountConfirmed()) {
			return new AntiThiefAccountNotValidatedIssue();
		}
		return null;
	}

	@Override
	public CharSequence getDescription() {
		return AppRoot.getApplication().getText(R.string.kis_issues_ataccount_notvalidated_short_info);
	}

	@Override
	public void refresh() {
		AppRoot.getSettings().post(UiEventType.ShowAccountNotValidatedDialog.newEvent());
	}

	@Override
	public boolean isTracked() {
		return false;
	}
}
