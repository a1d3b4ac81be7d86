/*
 * Opens dialog id 0 through the activity's presenter whenever the restriction text is tapped.
 */
package app.core;

import android.view.View;

class RestrictionClickListener implements View.OnClickListener
{
	final RecoveryCodeActivity activity;
	
	RestrictionClickListener(RecoveryCodeActivity activity)
	{
		this.activity = activity;

	}
	
	@Override
	public void onClick(View v)
	{
		activity.presenter.showFragment(0);
	}
}
