/*
 * Builds a settings-list header that shows whether anti-theft protection is on, using a status
 * icon, a bold colored status followed by a plain description, and an underlined action link.
 * createView inflates the layout, keeps the three views and marks the item initialized, then
 * renders the stored flag through updateState. Later updateState calls redraw those same views in
 * place. Tapping the link posts an event to open the anti-theft portal when enabled, or requests
 * device administrator rights when disabled.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.UiEventType;

public class AntiTheftHeader extends SettingsItem implements View.OnClickListener
{
	private Activity activity;
	private TextView statusDescription;
	private TextView actionButton;
	private ImageView statusIcon;
	private boolean antiTheftEnabled;
	/**
	 * Set only in createView; until then the view fields are null, so updateState must not touch
	 * them.
	 */
	private boolean initialized;

	public AntiTheftHeader( Activity activity, boolean enabled )
	{
		super( false );

		this.activity = activity;
		this.antiTheftEnabled = enabled;
	}

	@Override
	public View createView( LayoutInflater inflater, View cachedView, ViewGroup parent, ItemListener listener, Object tag )
	{
		// cachedView is not reused; each call inflates a new layout, and the fields then point at
		// the newest views.
		View rootView = inflater.inflate( R.layout.kts_settings_antitheft_header, parent, false );

		statusIcon = (ImageView) rootView.findViewById( R.id.service_status );
		statusDescription = (TextView) rootView.findViewById( R.id.status_description );
		actionButton = (TextView) rootView.findViewById( R.id.status_action );
		// Replaces the paint flags with underline alone, so the text reads as a link.
		actionButton.setPaintFlags( Paint.UNDERLINE_TEXT_FLAG );
		actionButton.setOnClickListener( this );
		// Must be set before updateState, or that call would return early and leave the new views
		// unstyled.
		initialized = true;
		updateState( antiTheftEnabled );

		return rootView;
	}

	/**
	 * Calls made before createView only store the flag, which the first view then shows.
	 */
	public void updateState( boolean enabled )
	{
		antiTheftEnabled = enabled;
		if ( !initialized )
		{
			return;
		}

		int serviceStatusIconResId;
		int serviceActionResId;
		ColorStateList actionTextColor;

		if ( antiTheftEnabled )
		{
			serviceStatusIconResId = R.drawable.ic_service_enabled;
			serviceActionResId = R.string.settings_detail_at_enabled_action;
			actionTextColor = activity.getResources().getColorStateList( R.color.text_btn_green );
		}
		else
		{
			serviceStatusIconResId = R.drawable.ic_service_disabled;
			serviceActionResId = R.string.settings_detail_at_disabled_action;
			actionTextColor = activity.getResources().getColorStateList( R.color.text_btn_red );
		}

		statusIcon.setImageResource( serviceStatusIconResId );
		actionButton.setText( serviceActionResId );
		actionButton.setTextColor( actionTextColor );
		applyStatusText( statusDescription, antiTheftEnabled );
	}

	private void applyStatusText( TextView tv, boolean enabled )
	{
		String status;
		String description;
		int statusColor;

		if ( enabled )
		{
			status = activity.getString( R.string.settings_detail_at_enabled_status );
			description = activity.getString( R.string.settings_detail_at_enabled_description );
			statusColor = activity.getResources().getColor( R.color.kis_text_color );
		}
		else
		{
			status = activity.getString( R.string.settings_detail_at_disabled_status );
			description = activity.getString( R.string.settings_detail_at_disabled_description );
			statusColor = activity.getResources().getColor( R.color.kis_error );
		}

		// The spans cover only the status characters, and SPAN_INCLUSIVE_EXCLUSIVE keeps text
		// appended at their end outside them. For a status of 8 characters, characters 0 to 7 are
		// bold and colored, while the description appended from index 8 stays plain.
		SpannableStringBuilder text = new SpannableStringBuilder( status );
		text.setSpan( new ForegroundColorSpan( statusColor ), 0, status.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
		text.setSpan( new StyleSpan( Typeface.BOLD ), 0, status.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
		text.append( description );

		tv.setText( text );
	}

	@Override
	public void onClick( View v )
	{
		// Only the action link is handled, so clicks from any other view do nothing.
		switch ( v.getId() )
		{
		case R.id.status_action:
		{
			// Uses the most recently stored flag, so the action always matches what updateState
			// last displayed.
			handleAction( activity, antiTheftEnabled );
			break;
		}
		}
	}

	private void handleAction( Context context, boolean enabled )
	{
		if ( enabled )
		{
			AppRoot.getSettings().post( UiEventType.OpenAntiTheftPortal.newEvent( true ) );
		}
		else
		{
			openSettings();
		}
	}

	private void openSettings()
	{
		DeviceAdminHelper.requestDeviceAdmin( activity, 1 );
	}
}
