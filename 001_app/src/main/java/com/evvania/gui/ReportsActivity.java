package com.evvania.gui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.evvania.R;
import com.evvania.kmsshared.reports.Reports;

import java.util.Vector;

import android.app.AlertDialog;

public class ReportsActivity extends KMSBaseListActivity implements View.OnClickListener {
    // report types, in the same order as the dialog title and subtitle arrays
    private static final int[] filterTypes = new int[]{
            Reports.FILTER_ALL,
            5,
            3,
            6
    };

    private Vector events;
    private int selectedIndex = 0;
    private LayoutInflater inflater;
    private ReportsAdapter adapter;
    public CharSequence[] dialogTitles;
    public Button selectButton;

    public static int getSelectedIndex(ReportsActivity activity) {
    	return activity.selectedIndex;
    }

    public static int setSelectedIndex(ReportsActivity activity, int selectedIndex) {
    	activity.selectedIndex = selectedIndex;
    	return selectedIndex;
    }

    public static Vector setEvents(ReportsActivity activity, Vector events) {
    	activity.events = events;
    	return events;
    }

    public static Vector getEvents(ReportsActivity activity) {
    	return activity.events;
    }

    public static LayoutInflater getInflater(ReportsActivity activity) {
    	return activity.inflater;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentAndBackground(R.layout.reports, R.id.linearLayoutBkg);
        
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        events = new Vector(Reports.getFilteredEvents(filterTypes[selectedIndex]));          
        adapter = new ReportsAdapter(this);
        setListAdapter(adapter);
       
        dialogTitles = getResources().getTextArray(R.array.select_reports_dialog_titles);      
        selectButton = (Button) findViewById(R.id.Button01);
        selectButton.setText(dialogTitles[selectedIndex]);
        selectButton.setOnClickListener(this);
    }

    public static int[] getFilterTypes()
    {
    	return filterTypes;
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.reports_menu, menu);

		if (events.size() ==0) 
		{
			MenuItem deleteAllItem = menu.findItem(R.id.itemDeleteAll);
			if (deleteAllItem != null)
			{
				deleteAllItem.setVisible(false);
			}
		}

		return true;
	}
  
    @Override
    protected final int getHelpTopic() {
    	return R.raw.reports;
    }
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if(!super.onOptionsItemSelected(item)) {
	        switch(item.getItemId()) {
		        case R.id.itemDeleteAll:
		        	deleteAll();
		        	return true;
		        default:
		        	return false;
	        }
    	} 
    	return false;
    }     
       
    private void deleteAll() {
    	final int filter = filterTypes[selectedIndex];
    	if (filter == Reports.FILTER_ALL) {
    		Reports.removeAll();
    	} else {
    		Reports.removeGroup(filter);
    	}
    	events = new Vector(Reports.getFilteredEvents(filter));
		refreshList();
    }
    
    public final void refreshList() {
    	adapter.refresh();
    	onContentChanged();
    }  
    
    @Override
    protected Dialog onCreateDialog (int id) {
        switch (id) {      
        case 1:
            return  new AlertDialog.Builder(this)               
                .setTitle(R.string.str_select_reports_dialog_title)
                .setNegativeButton(R.string.str_select_reports_dialog_btn_cancel, new ReportsCancelListener(this))
                .setSingleChoiceItems(new app.core.TwoLineAdapter(this, R.array.select_reports_dialog_titles, R.array.select_reports_dialog_subtitles, R.layout.kl_select_dialog_singlechoice_with_subtitle_and_radiobutton), selectedIndex, new ReportsChoiceListener(this))
                .create();
        default:
            return super.onCreateDialog(id);
        }
    }	
	
	@Override
	public void onClick(View v) {
		if (v == selectButton) {
			showDialog(1);
		}		
	}
}
