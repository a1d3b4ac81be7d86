/*
 * Click handler for the agreement step's continue button; it disables the button before
 * proceeding, so a second tap cannot start sync twice.
 */
package app.core;

import android.view.View;

import com.evvania.R;

class ContinueButtonListener implements View.OnClickListener
{
	final AgreementStep step;
	
	ContinueButtonListener(AgreementStep step)
	{
		super();
		this.step = step;
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch(id){
		case R.id.continueBtn:
			v.setEnabled(false);
			step.proceedAfterChoice();
			break;
		}
	}
}
