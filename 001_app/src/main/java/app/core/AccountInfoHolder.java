/*
 * Settings list row that shows an account e-mail and an optional alert banner. Callers set the
 * e-mail and the alert text first. createView inflates a new layout each time and fills in both,
 * and updateAlert can be called again later to refresh the banner on the last view created.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.R;
import common.TextUtils2;

public class AccountInfoHolder extends SettingsItem
{
	private String email;
	private String alertMessage;
	/**
	 * Last view returned by createView; it is null until then, so updateAlert does nothing before
	 * the first inflation.
	 */
	private View rootView;

	public AccountInfoHolder()
	{
		super( true );
	}

	public void setEmail( String email )
	{
		this.email = email;
	}

	public void setAlertMessage( String alertMessage )
	{
		this.alertMessage = alertMessage;
	}

	@Override
	public View createView( LayoutInflater inflater, View cachedView, ViewGroup parent, ItemListener listener, Object tag )
	{
		// cachedView is ignored, so every call builds a new view and replaces rootView.
		rootView = (LinearLayout) inflater.inflate( R.layout.kts_settings_account_info, parent, false );
		rootView.setTag( tag );

		TextView emailText = (TextView) rootView.findViewById( R.id.emailText );
		emailText.setText( email );

		updateAlert();

		return rootView;
	}

	public void updateAlert()
	{
		if ( rootView != null )
		{
			// A null or blank alert hides the banner rather than showing empty text.
			if ( TextUtils2.isBlank( alertMessage ) )
			{
				rootView.findViewById( R.id.alertView ).setVisibility( View.GONE );
			}
			else
			{
				rootView.findViewById( R.id.alertView ).setVisibility( View.VISIBLE );
				TextView alertTextView = (TextView) rootView.findViewById( R.id.alertText );
				alertTextView.setText( alertMessage );
			}
		}
	}
}
