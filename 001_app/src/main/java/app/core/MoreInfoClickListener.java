/*
 * Click handler for the license view's "more info" link; it starts LicenseInfoActivity from the
 * owning view's context.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvania.activation.gui.LicenseInfoActivity;

class MoreInfoClickListener implements View.OnClickListener
{
	final LicenseInfoView owner;

	MoreInfoClickListener(LicenseInfoView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		Context context = owner.getContext();
		context.startActivity(new Intent(context, LicenseInfoActivity.class));
	}
}
