/*
 * Wizard step that shows the agreement list and keeps the continue button disabled until loading
 * succeeds. createView wires the views and calls loadAgreements. That method either reports
 * offline at once or starts an AgreementLoader behind a progress dialog. The loader calls
 * showResult, which posts an AgreementResultTask to the UI thread. Pressing continue runs
 * proceedAfterChoice, which starts sync according to the sync mode and then moves to step 2.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dorrarex.kts.gui.wizard.steps.AbstractWizardStep;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;

public class AgreementStep extends AbstractWizardStep
{
	/**
	 * Shared with AgreementResultTask, which appends the privacy statement entry and passes the
	 * whole list to the view.
	 */
	final ArrayList<AgreementListView.ResponsePayload> agreements = new ArrayList<AgreementListView.ResponsePayload>();

	/**
	 * Package-private so the loader and the result task can reach it.
	 */
	AgreementListView agreementsView;
	Button continueButton;

	public AgreementStep( LayoutInflater inflater, Fragment fragment )
	{
		super( inflater, fragment );
	}

	@Override
	public View createView( int id )
	{
		View rootView = inflater.inflate( R.layout.wizard_agreement_kts, null );

		agreementsView = (AgreementListView) rootView.findViewById( R.id.agreements );
		continueButton = (Button) rootView.findViewById( R.id.continueBtn );
		// Stays disabled until a successful load enables it.
		continueButton.setEnabled( false );
		continueButton.setOnClickListener( new ContinueButtonListener( this ) );

		loadAgreements();

		return rootView;
	}

	@Override
	public boolean handleBackPressed()
	{
		exitWizard();
		return true;
	}

	@Override
	public boolean dispatchKey( int index, int count )
	{
		return false;
	}

	@Override
	public Dialog createDialog( int id )
	{
		return null;
	}

	final void proceedAfterChoice()
	{
		// Mode 1 starts the sync manager and mode 2 the sync task; any other mode starts nothing
		// but still advances.
		switch ( OptionRegistry.getSyncOptions().getMode() )
		{
		case 1:
			AppRoot.getSyncManager().startSync();
			break;
		case 2:
			AppRoot.getSyncTask().start();
			break;
		}

		goToStep( 2 );
	}

	private void loadAgreements()
	{
		if ( !KMSApplication.isNetworkAvailable() )
		{
			showError( 0 );
		}
		else
		{
			ProgressDialog progress = ProgressDialog.show( context, "", context.getString( R.string.str_agreements_loading ) );
			AgreementLoader loader = new AgreementLoader( this, progress );
			loader.start();
		}
	}

	/** Error 0: the device is offline; 1: the agreements could not be loaded. */
	void showError( int error )
	{
		Toast.makeText( context, error == 0 ? R.string.str_agreements_error_offline : R.string.str_agreements_error_load, Toast.LENGTH_LONG ).show();
	}

	void showResult( ProgressDialog progress, Exception ioe, String url )
	{
		progress.dismiss();
		Activity activity = fragment.getActivity();
		// With no activity, no result is shown, although the dialog has already been dismissed
		// above.
		if ( activity == null ) {
			return;
		}
		activity.runOnUiThread( new AgreementResultTask( this, ioe, url ) );
	}
}
