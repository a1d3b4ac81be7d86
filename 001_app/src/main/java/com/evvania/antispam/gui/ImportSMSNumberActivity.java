/*
 * Lets the user pick a phone number from loaded SMS entries and hands it back to the calling
 * screen for a black or white list. onContentReady reads the list type from the launching intent
 * to choose the header text, then starts SmsLoadTask on a new thread. The base contacts screen
 * pulls rows through loadItems and draws each one with onItemBound. Choosing a row returns its
 * number under the "phoneNumber" extra with RESULT_OK and closes the screen. The static refresh
 * and getItems helpers expose the item vector and the reload call to code outside the instance.
 */
package com.evvania.antispam.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.gui.KMSCommonContactsActivity;

import java.util.Vector;

import app.core.CacheKey;

public class ImportSMSNumberActivity extends KMSCommonContactsActivity{
	// 1 = black list, anything else = white list
	private int mListType = 1;
	/**
	 * loadItems hands out this same instance rather than a copy, so entries added to it show up
	 * once reloadItems runs.
	 */
	private Vector items = new Vector();

	@Override
	protected final void onContentReady() {
		Intent intent = this.getIntent();
		
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
		    	if(bundle.containsKey("antispam.gui.import_sms.color")){
		    		// The header changes only when the extra is present; without it the type stays
		    		// 1 and the layout's own header text is kept.
		    		mListType = bundle.getInt("antispam.gui.import_sms.color");
		    		
		    		TextView tv = (TextView)findViewById(R.id.importSmsHeader);
		    		
		    		if(mListType == 1){
		    			tv.setText(R.string.str_import_sms_header_black_list);
		    		}else{
		    			tv.setText(R.string.str_import_sms_header_white_list);
		    		}
		    		
		    	}
			}
		}
		
		SmsLoadTask loadTask = new SmsLoadTask(this);
		// Loading runs off the UI thread, so the list can be shown while still empty.
		new Thread(loadTask).start();
	}

	@Override
	protected final int getLayoutRes() {
		return R.layout.import_sms;
	}

	@Override
	protected final void onItemChosen(int index) {
		Intent intent = getIntent();
		
		SmsEntry sms = (SmsEntry)items.get(index);

		if(sms.address.equals("")){
			CacheKey contact = (CacheKey)items.get(index);
			intent.putExtra("phoneNumber", contact.tag);
		}else{
			intent.putExtra("phoneNumber", sms.address);
		}
		
		// The result reuses the launching intent, so any extras the caller put in it go back along
		// with phoneNumber.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected final void applyLayoutTheme() {		
	}
	
	@Override
	protected final boolean isSelectableAt(int index){
		return false;
	}
	
	@Override
	protected final Vector loadItems(){
		return items;
	}

	@Override
	protected final int getItemLayoutRes() {
		return R.layout.import_sms_item;
	}

	@Override
	protected final void onItemBound(View v, int position) {
		SmsEntry entry = (SmsEntry) items.get(position);
		
		TextView tv = (TextView) v.findViewById(R.id.smsDate);
		// The entry's date is in milliseconds, as DateUtils.formatDateTime expects, and is shown
		// with date, year and time.
		tv.setText(DateUtils.formatDateTime(
				this,
				entry.date,
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));

		tv = (TextView) v.findViewById(R.id.smsNumber);
		tv.setText(entry.address);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The caption is set on the base class before its onCreate runs.
		super.setCaptionAndButton(R.string.str_import_from_sms_activity_title, 0, 0, 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final int getHelpTopic() {
		return 0;
	}

	public static void refresh(ImportSMSNumberActivity act) {
		act.reloadItems();	
	}
	
	public static Vector getItems(ImportSMSNumberActivity act) {
		return act.items;
	}
}
