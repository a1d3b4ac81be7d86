/*
 * Runnable that clears the fragment's loading indicator. It then refreshes the presenter when the
 * layout entries are empty, and otherwise opens settings with code 18 in the given activity.
 */
package app.core;

import android.app.Activity;

class ServiceStatusTask implements Runnable
{
	final PremiumWizardFragment owner;
	final Activity activity;
	
	ServiceStatusTask(PremiumWizardFragment fragment, Activity activity)
	{
		super();
		owner = fragment;
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		owner.progressContainer.setLoading(false);
		if (OptionRegistry.getLayoutOptions().getEntries().isEmpty())
			owner.presenter.refresh2();
		else
			owner.presenter.openSettings(activity, 18);
	}
}
