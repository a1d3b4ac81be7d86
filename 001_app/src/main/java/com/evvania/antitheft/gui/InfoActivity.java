/*
 * Shows a title and a message passed in the launching intent's extras, with an OK button handled
 * by InfoOkListener.
 */
package com.evvania.antitheft.gui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;


public class InfoActivity extends KMSBaseActivity
{

	@Override
	protected final boolean hasHeader()
	{
		return false;
	}

	@Override
	protected final int getRawResourceId()
	{
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.info_activity, 0);

		String title = "title";
		String message = "message";

		Bundle bundle = getIntent().getExtras();

		// Without extras the views keep the text from the layout, because the placeholder strings
		// are only applied inside this branch.
		if (bundle != null)
		{

			title = bundle.getString("com.evvania.antitheft.info.title");
			// An empty title falls back to the placeholder, but a missing extra leaves null, which
			// is passed to setText unchanged.
			if ( (title != null) && (title.length() == 0) )
			{
				title = "title";
			}
			message = bundle.getString("com.evvania.antitheft.info.text");
			if ( (message != null) && (message.length() == 0) )
			{
				message = "message";
			}
			TextView tvTitle = (TextView) findViewById(R.id.title);
			if (tvTitle != null)
			{
				tvTitle.setText(title);
			}
			TextView tvMessage = (TextView) findViewById(R.id.message);
			if (tvMessage != null)
			{
				tvMessage.setText(message);
			}
		}

		Button ok = (Button) findViewById(R.id.Button01);
		// The listener gets this activity so it can act on the screen when OK is pressed.
		ok.setOnClickListener(new InfoOkListener(this));
	}

}
