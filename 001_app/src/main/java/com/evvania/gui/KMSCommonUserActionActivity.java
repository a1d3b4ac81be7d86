package com.evvania.gui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;

import unnamed.UserActionAdapter;
import unnamed.UserActionHelper;

/**
 * Subclasses must call setItems before onCreate; with null items no layout, inflater or footer is
 * created.
 */
public abstract class KMSCommonUserActionActivity extends KMSBaseListActivity{
	private String[] items;
	private int captionId;
	private LayoutInflater inflater;
	private View footerView;
	private UserActionHelper helper = new UserActionHelper(this);

	public static String[] getItems(KMSCommonUserActionActivity activity) {
		return activity.items;
	}

	public static View getFooterView(KMSCommonUserActionActivity activity) {
		return activity.footerView;
	}

	public static LayoutInflater getInflater(KMSCommonUserActionActivity activity) {
		return activity.inflater;
	}

	public static UserActionHelper getHelper(KMSCommonUserActionActivity activity) {
		return activity.helper;
	}

	abstract protected View createFooterView(LayoutInflater inflater);


	/**
	* Initailize list of activity items and activity caption ID.
	*/
	public final void setItems(int captionId, String[] items){
		this.items = items;  // remember item for later use
		this.captionId = captionId;      // remember name ID
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
		if(null != items){
			setContentAndBackground(R.layout.request, 0);
			
			// The inflater must exist before createFooterView, which receives it.
			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			getListView().setItemsCanFocus(true);
			getListView().setDivider(null);
			getListView().setDividerHeight(0);
			
			// createFooterView must not return null, because the result is tagged on the next
			// line. The footer is built before the adapter, which reads it through getFooterView.
			footerView = createFooterView(inflater);
			footerView.setTag(new Integer(100));
			
			setListAdapter(new UserActionAdapter(this));
			
			TextView ViewCaption = (TextView)findViewById(R.id.ViewCaption);
			ViewCaption.setText(captionId);
		}	
	}

	public abstract void onItemClicked(int index);
}
