/*
 * Shows a confirmation dialog whose title, message and positive-button label are chosen by the
 * integer "activationType" intent extra, then reports the user's answer. onCreate picks the texts,
 * and onClick reads the same extra again to decide how to report. Type 8 answers through
 * SubscriptionHelper.setConfirmationResult instead of an activity result. Type 6 also calls
 * CommercialKeyHelper.onActivationConfirmed before returning RESULT_OK.
 */
package com.evvania.activation.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;

import com.evvania.activation.CommercialKeyHelper;
import com.evvania.activation.SubscriptionHelper;

public class ConfirmActivationActivity extends KMSBaseActivity implements View.OnClickListener
{
	private Button positiveButton;
	private Button negativeButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupContentView(R.layout.activation_confirm, 0);
		
		// Widens the window to the full parent width while leaving its height attribute as it was.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);
		
		TextView title = (TextView)findViewById(R.id.title1);
		TextView confirmationText = (TextView)findViewById(R.id.TextView02);
		positiveButton = (Button)findViewById(R.id.Button01);
		positiveButton.setOnClickListener(this);
		negativeButton = (Button)findViewById(R.id.Button02);
		negativeButton.setOnClickListener(this);
		
		// A missing extra yields -1, which matches no case, so the layout's own texts stay; the
		// same holds for 3, 4 and any other unlisted value.
		switch (getIntent().getIntExtra("activationType", -1))
		{
		    case 0:
		        title.setText(R.string.str_activate_trial_period_title);
		        confirmationText.setText(R.string.str_activate_trial_period_text);
		        positiveButton.setText(R.string.str_activate_button);
		        break;
		    case 1:
		        title.setText(R.string.str_activate_via_sms_title);
		        confirmationText.setText(R.string.str_activate_via_sms_text);
		        positiveButton.setText(R.string.str_activate_button);
                break;
		    case 2:
		        title.setText(R.string.str_buy_online_title);
		        confirmationText.setText(R.string.str_buy_online_text);
		        positiveButton.setText(R.string.str_activation_goto_button);
                break;    
		    case 5:
		        title.setText(R.string.str_activate_via_sms_title);
                confirmationText.setText(R.string.str_subscr_confirm_sms_resend_text);
                positiveButton.setText(R.string.str_activate_button);
		        break;
		    case 6:
                title.setText(R.string.str_activate_commercial_key_while_subscription_is_on_title);
                confirmationText.setText(R.string.str_activate_commercial_key_while_subscription_is_on_text);
                positiveButton.setText(R.string.str_activate_button);
                break;
		    // Types 7 and 8 show the same texts; they differ only in onClick, where type 8 routes
		    // the answer to SubscriptionHelper.
		    case 7:
		    case 8:
		        title.setText(R.string.str_activate_subscription_key_while_commercial_is_on_title);
		        // The count defaults to 0 when the extra is absent and is substituted into the
		        // format string, so a daysLeft of 12 puts "12" into the message.
		        int daysLeft = getIntent().getIntExtra("daysLeft", 0);
		        confirmationText.setText(String.format(getString(R.string.str_activate_subscription_key_while_commercial_is_on_text), Integer.valueOf(daysLeft)));
                positiveButton.setText(R.string.str_activate_button);		        
		        break;
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == negativeButton)
		{
			// For type 8 the caller learns the answer from SubscriptionHelper (0 for decline), so
			// no setResult is made and the activity result stays at Android's default of
			// RESULT_CANCELED.
			if (getIntent().getIntExtra("activationType", -1) == 8)
				SubscriptionHelper.setConfirmationResult(0);
			else
			    setResult(RESULT_CANCELED);
	        finish();
		}
		else if (v == positiveButton)
		{
            if (getIntent().getIntExtra("activationType", -1) == 8)
                SubscriptionHelper.setConfirmationResult(1);
            else
            {
                // Type 6 runs the commercial-key confirmation hook here, so it fires even if the
                // caller ignores RESULT_OK.
                if (getIntent().getIntExtra("activationType", -1) == 6)
                    CommercialKeyHelper.onActivationConfirmed();
                
                setResult(RESULT_OK);
            }			   
		    finish();
		}
	}

    @Override
    public final int getHelpMode()
    {
        return 0;
    }   
}
