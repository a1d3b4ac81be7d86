/*
 * An abstract list screen built on R.layout.contacts, with a caption, one action button, an items
 * Vector shown through ContactsAdapter, an empty-data view and a license banner. Subclasses supply
 * items through loadItems and change them with reloadItems or removeItem, which refresh the empty
 * state. The button is enabled only when both isLicensed and isActionEnabled hold. Row summaries
 * are selected while their row is selected and cleared when it loses focus.
 */
package com.evvania.gui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;

import java.util.Vector;

import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.kmsshared.settings.AppSettings;

public abstract class KMSCommonContactsActivity extends KMSBaseListActivity implements View.OnFocusChangeListener, AdapterView.OnItemSelectedListener
{
	private int captionRes;
	private int buttonTextRes;
	private int buttonIconEnabled;
	private int buttonIconDisabled;
	
	/**
	 * Starts empty and is replaced, not cleared, by reloadItems.
	 */
	private Vector items = new Vector();
	private ContactsButtonListener buttonListener = new ContactsButtonListener(this);
	private LayoutInflater inflater;
	
	/**
	 * Static accessors expose the inflater, the item list and the button listener to code outside
	 * the class.
	 */
	public static LayoutInflater getInflater(KMSCommonContactsActivity activity)
	{
		return activity.inflater;
	}
	
	public static Vector getItems(KMSCommonContactsActivity activity)
	{
		return activity.items;
	}
	
	public static ContactsButtonListener getButtonListener(KMSCommonContactsActivity activity)
	{
		return activity.buttonListener;
	}
	
	protected int getLayoutRes()
	{
		return R.layout.contacts;
	}

	@Override public void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
        
        setContentAndBackground(getLayoutRes(), R.id.linearLayoutBkg);
        // Children of list rows can take focus only when the action button is enabled.
        getListView().setItemsCanFocus(isButtonEnabled());
        getListView().setOnItemSelectedListener(this);
        
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setListAdapter(new ContactsAdapter(this));
        
        ((TextView)findViewById(R.id.ViewCaption)).setText(captionRes);
        Button actionButton = (Button)findViewById(R.id.Button01);
        if (actionButton != null)
        {
	        final boolean enabled = isButtonEnabled();
	        // The enabled state picks the text color and the icon. The disabled icon comes from
	        // the fourth argument of setCaptionAndButton.
	        if(enabled)
	        {
		        actionButton.setTextColor(Color.WHITE);
	        	actionButton.setCompoundDrawablesWithIntrinsicBounds(buttonIconEnabled, 0, 0, 0);
	        }
	        else
	        {
		        actionButton.setTextColor(-5066062);
	        	actionButton.setCompoundDrawablesWithIntrinsicBounds(buttonIconDisabled, 0, 0, 0);
	        }
	        actionButton.setEnabled(enabled);
        	actionButton.setText(buttonTextRes);
        	actionButton.setOnClickListener(buttonListener);
        }
    	
        // A hook for subclasses, called after the adapter, caption and button are in place.
        onContentReady();
    }

	protected void onContentReady()
	{
		
	}
	
	@Override public void onResume()
	{
		super.onResume();
		
    	View noLicenseLayout = findViewById(R.id.LicenseExpiredLayout);
    	
    	// When unlicensed, AppSettings is refreshed under the AppSettings class lock. If a key is
    	// pending, the banner text changes to say so.
    	if (!isLicensed())
    	{
    		if (noLicenseLayout != null)
    			noLicenseLayout.setVisibility(View.VISIBLE);
    		
    		boolean licenseActivationPending = false;
		 	final AppSettings appSettings = (AppSettings) ServiceLocator.getInstance().get(6);
			synchronized (AppSettings.class)
            {
                appSettings.refresh();
            	licenseActivationPending = appSettings.keyPending; 
            }
            
        	if (licenseActivationPending)
        	{
        		TextView licenseExpiredText = (TextView) findViewById(R.id.License_expired_text); 
        		licenseExpiredText.setText(R.string.str_subscr_waiting_for_subscription_key);
        	}
    	}
    	else if (noLicenseLayout != null)
    	{	// already licensed
			findViewById(R.id.LicenseExpiredLayout).setVisibility(View.GONE);
    	}
	}

	protected boolean isActionEnabled()
	{
		return true;
	}

	protected boolean isLicensed()
	{
		return true;
	}

	/**
	 * Must be called before onCreate reads these fields; later calls don't change a caption or
	 * button already shown.
	 */
	public final void setCaptionAndButton(int cap, int but, int butIcon, int butIcon2)
	{
		captionRes = cap;
		buttonTextRes = but;
		buttonIconEnabled = butIcon;
		buttonIconDisabled = butIcon2;
	}

	protected void onItemChosen(int index)
	{
		
	}
	
	protected abstract boolean isSelectableAt(int index);
	
	protected abstract void applyLayoutTheme();
	
	protected abstract Vector loadItems();
	
	protected final void reloadItems()
	{
		items = loadItems();
	    updateEmptyState();
	}

	protected final void removeItem(final long id) 
	{
		// The cast selects Vector.remove(int), which removes by position. A plain long would box
		// to Long and call remove(Object), which looks for an equal element instead.
		items.remove((int)id);
	    updateEmptyState();
	}

	private void updateEmptyState()
	{
		View noDataView = findViewById(R.id.noDataInfoLayout);
	    final View lockView = findViewById(R.id.lock);
	    
	    if (noDataView != null)
	    	noDataView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	    
	    onContentChanged();
	    
	    if (lockView != null)
	    	findViewById(R.id.lock).setVisibility(items.isEmpty() && isActionEnabled() ? View.GONE : View.VISIBLE);
	}

	protected int getItemLayoutRes()
	{
		return R.layout.contacts_item;
	}
	
	protected void onItemBound(final View view, final int index)
	{
		
	}

	@Override public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		TextView summary = (TextView)view.findViewById(R.id.TextView02);
		// A TextView marquee scrolls only while the view is selected, so the visible summary is
		// selected along with its row.
		if (summary != null && summary.getVisibility() == View.VISIBLE)
			summary.setSelected(true);
	}

	@Override public void onNothingSelected(AdapterView parent)
	{
	}

	@Override public void onFocusChange(View v, boolean hasFocus)
	{
		if (!hasFocus)
		{
			TextView summary = (TextView)v.findViewById(R.id.TextView02);
			if (summary != null && summary.getVisibility() == View.VISIBLE)
				summary.setSelected(false);
		}
	}

	public final boolean isButtonEnabled()
	{
		return isLicensed() && isActionEnabled();
	}
}
