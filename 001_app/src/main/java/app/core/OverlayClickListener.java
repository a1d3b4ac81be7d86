/*
 * Dismisses the owning PopupOverlay on any click, as an internal call, so completion is reported.
 */
package app.core;

import android.view.View;

class OverlayClickListener implements View.OnClickListener
{
	final PopupOverlay owner;
	OverlayClickListener(PopupOverlay owner)
	{
		super();
		this.owner = owner;
	}
	@Override
	public void onClick(View overrideCityPopulation)
	{
		owner.dismiss(true);
	}	
}
