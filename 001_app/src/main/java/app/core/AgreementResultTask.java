/*
 * Runnable posted to the UI thread with a loader's outcome. On success it adds one
 * privacy-statement entry built from the loaded text, passes the list to the view and enables
 * continue. On failure it shows the load error for an IOException and the offline message
 * otherwise.
 */
package app.core;

import java.io.IOException;

import com.evvania.R;

class AgreementResultTask implements Runnable
{
	final Exception error;
	final String url;
	final AgreementStep step;
	
	AgreementResultTask( AgreementStep step, Exception error, String url )
	{
		super();
		this.step = step;
		this.error = error;
		this.url = url;
	}

	@Override
	public void run()
	{
		if ( error == null )
		{
			step.agreements.add(new AgreementListView.ResponsePayload(step.agreementsView.getContext().getString( R.string.str_agreements_privacy_statement ), url, AgreementBaseStep.isAgreementAccepted(), false));
			step.agreementsView.setAgreements( step.agreements );
			step.continueButton.setEnabled( true );
		}
		else
		{
			step.showError(error instanceof IOException?1:0);
		}
	}

}
