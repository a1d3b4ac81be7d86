package com.evvania.gui;

import android.view.View;

import app.core.ActionClickListener;

/**
 * Gives each action row of a KMSCommonUserActionActivity its click handling: a config action goes
 * to its button's listener, a list action to the activity's handleAction.
 */
public class UserActionHelper {
	private final KMSCommonUserActionActivity activity;

	public UserActionHelper(KMSCommonUserActionActivity activity) {
		this.activity = activity;
	}

	public View.OnClickListener getClickListener(final int index) {
		KMSCommonUserActionActivity.ActionButton button = KMSCommonUserActionActivity.getActionButton(activity, index);
		if (button != null) {
			return new ActionClickListener(activity, button);
		}
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.handleAction(index);
			}
		};
	}
}
