/*
 * Forwards a click to the handler of the given action button, passing the button's action id and
 * the clicked view. When the button has no handler, the click is ignored.
 */
package app.core;

import android.view.View;

import com.evvania.gui.KMSCommonUserActionActivity;

public class ActionClickListener implements View.OnClickListener {

	final KMSCommonUserActionActivity activity;
	final KMSCommonUserActionActivity.ActionButton adapter;

	public ActionClickListener(KMSCommonUserActionActivity actionActivity, KMSCommonUserActionActivity.ActionButton payload)
	{
		this.adapter = payload;
		this.activity = actionActivity;
	}

	@Override
	public void onClick(View v)
	{
		final KMSCommonUserActionActivity.OnUserActionListener handler = adapter.getActionHandler();
		if(handler != null) {
			handler.onActionClicked(adapter.getActionId(), v);
		}
	}
}
