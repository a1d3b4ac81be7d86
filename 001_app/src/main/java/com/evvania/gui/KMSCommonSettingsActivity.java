/*
 * Base for a settings screen shown as a list. A subclass supplies the item array and caption
 * through setItems, or fills an array with createItems, before onCreate runs. onCreate builds the
 * layout, adapter, caption and help row only when items is non-null. The setItem* methods change
 * the shared items and refresh the adapter once it exists. setItemSummary and getCheckBox also
 * reach the on-screen row views directly. Static getters expose the inflater, items and helper of
 * a given activity.
 */
package com.evvania.gui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvania.R;


public abstract class KMSCommonSettingsActivity extends KMSBaseListActivity
		implements View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {
	
	private SettingItem[] items;
	private int captionId;
	private LayoutInflater inflater;
	private SettingsAdapter adapter;
	private SettingsHelper helper = new SettingsHelper(this);

	public static LayoutInflater getInflater(KMSCommonSettingsActivity activity) {
		return activity.inflater;
	}

	public static SettingItem[] getItems(KMSCommonSettingsActivity activity) {
		return activity.items;
	}

	public static SettingsHelper getHelper(KMSCommonSettingsActivity activity) {
		return activity.helper;
	}

	/**
	* Initialize array of items with given parameters.
	*
	*/
	public final void createItems(
		SettingItem items[],
		int[][] params,
		int count)
	{
		// Each params row holds type, title string id, summary string id and an optional fourth
		// flag. For example, {2, a, b, 1} builds a six-argument item ending in true. count must
		// not exceed params.length or items.length.
		for(int i=0; i<count; i++){
			if(params[i][0] != 1){ // items of type 1 get no summary
				if(params[i].length > 3 && params[i][3] == 1){
					items[i] = new SettingItem(this, params[i][0], getString(params[i][1]), filterSummary(i, getString(params[i][2])), false, true);
				} else {
					items[i] = new SettingItem(this, params[i][0], getString(params[i][1]), filterSummary(i, getString(params[i][2])), false);
				}
			} else {
				items[i] = new SettingItem(this, params[i][0], getString(params[i][1]), null, false);
			}
		}
	}
	
	protected String filterSummary(int itemIndex, String summary) {
		return summary;
	}
	
	
	/**
	* @param index item index
	* @param check new state
	*/
	public final void setItemChecked(
			int index,
			boolean check)
	{
		SettingItem item = items[index];
		
		// only checkable item types
		if(item.type == 2 || item.type == 6){
			item.checked = check;
			if(null != adapter){
				adapter.notifyDataSetChanged();
			}
		}
	}

    protected boolean shouldShowItem(int index) {
        return true;
    }
	
	/**
	* @param index item index
	* @return checked state of item
	*/
	protected final boolean isItemChecked(int index){
		return (items[index]).checked;
	}
	
	
	/**
	* @param index item index
	* @param enable new state
	*/
	public final void setItemEnabled(
			int index,
			boolean enable)
	{
		// The refresh is skipped when the value does not change.
		if((items[index]).enabled != enable){
			(items[index]).enabled = enable;
			if(null != adapter){
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	/**
	* @param index item index
	* @param hidden new state
	*/
	protected final void setItemHidden(
			int index,
			boolean hidden)
	{
		// Unlike setItemEnabled, this refreshes even when the value does not change.
		items[index].hidden = hidden;
		if(null != adapter){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	* Initailize list of activity items and activity caption ID.
	*
	*/
	public final void setItems(int captionId, SettingItem[] items){
		this.items = items;  // remember item for later use
		this.captionId = captionId;      // remember name ID
	}
	
	protected void onSettingsChanged() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// items must already be set when super.onCreate runs; otherwise no layout, adapter or
		// caption is created.
		if(null != items){
			
			setContentAndBackground(R.layout.settings, R.id.linearLayoutBkg);
			
			View LockIcon = findViewById(R.id.lock);
			LockIcon.setVisibility(isUnlocked() ? View.GONE : View.VISIBLE);
			
			// set unlocked flag
			for(int i = 0; i < items.length; i++){
				// An item already disabled stays disabled. When isUnlocked returns false, every
				// item ends up disabled.
				items[i].enabled = items[i].enabled && isUnlocked();
			}
			
			getListView().setItemsCanFocus(true);
			getListView().setOnItemSelectedListener(this);
			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			adapter = new SettingsAdapter(this);
			setListAdapter(adapter);
			
			TextView ViewCaption = (TextView)findViewById(R.id.ViewCaption);
			ViewCaption.setText(captionId);
			
			View helpImage = findViewById(R.id.helpImg);
			if(null != helpImage){
				// If this layout exists, its visibility follows the help topic. Otherwise only the
				// icon is hidden, whatever the topic.
				View linearLayout21 = findViewById(R.id.LinearLayout21);
				if(null != linearLayout21){
					linearLayout21.setVisibility((getHelpTopic() != 0) ? View.VISIBLE : View.GONE);
				}
				else{
					helpImage.setVisibility(View.GONE);
				}
	
				// The click listener is attached only for a nonzero topic.
				if(getHelpTopic() != 0){
					helpImage.setOnClickListener(new HelpClickListener(this));
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			// Clears the selected state that onItemSelected set on the row caption.
			TextView textCaption = (TextView)view.findViewById(R.id.TextView01);
	
			if (null != textCaption) {
				textCaption.setSelected(false);
			}
		}		
	}

	public void onItemSelected(
			AdapterView<?> arg0,
			View view,
			int index,
			long arg3) {
		TextView textCaption = (TextView)view.findViewById(R.id.TextView01);
		if(null != textCaption){
			textCaption.setSelected(true);
		}
	}
	
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	protected abstract void onItemClicked(int index);

	public boolean isUnlocked() {
		return true;
	}

    public final CheckBox getCheckBox(int index) {
        CheckBox res = null;
        if (items[index].type == 2) {
            // Child views are indexed from the first visible row. For example, item 7 with first
            // visible position 5 maps to child 2. A row off screen yields no view, so null is
            // returned.
            int n = index - getListView().getFirstVisiblePosition();

            View view = getListView().getChildAt(n);
            if(null != view)
            {
                res = (CheckBox) view.findViewById(R.id.CheckBox01);
            }
        }

        return res;
    }

	protected final void setItemSummary(int itemIndex, String summary) {
		int n = itemIndex - getListView().getFirstVisiblePosition();

		View view = getListView().getChildAt(n);
		
		// The summary is stored even when the row is off screen; only a visible row's text is
		// updated here.
		items[itemIndex].summary = summary;
		if(null != view){
			final TextView textSummary = (TextView)view.findViewById(R.id.TextView02);
			if (null != textSummary) {
				textSummary.setText(items[itemIndex].summary);
				// A null or empty summary hides the text view instead of leaving a blank line.
				if (items[itemIndex].summary != null && items[itemIndex].summary.length() > 0) {
	            	textSummary.setVisibility(View.VISIBLE);
	            }
				else {
	            	textSummary.setVisibility(View.GONE);
				}
			}
		}			
	}
}
