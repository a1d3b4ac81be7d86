package com.evvania.antivirus.gui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.evvania.R;
import com.evvania.gui.KMSCommonSettingsActivity;
import com.evvania.kmsshared.KMSApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import com.evvania.gui.SettingItem;
import android.app.AlertDialog;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.kmsshared.settings.ScanSettings;

public class AvScanParamsActivity extends KMSCommonSettingsActivity
{	
	/**
	 * Row order must match the item indices 0 to 5 used by setItemSummary, filterSummary and
	 * onItemClicked. Columns 2 and 3 are the title and subtitle string ids, and filterSummary
	 * fills the subtitle as a format string.
	 */
	private final static int[][] itemSpecs = 
	{
		{ 3, R.string.str_av_scan_params_objects_title,R.string.str_av_scan_params_objects_subtitle, 0 },
		{ 3, R.string.str_av_scan_params_action_title, R.string.str_av_scan_params_action_subtitle, 0 },
		{ 1, R.string.str_av_scan_params_autoscan_title,0,0 },
        { 3, R.string.str_av_scan_params_scantime_title,R.string.str_av_scan_params_scantime_subtitle,1 },
        { 3, R.string.str_av_scan_params_scantime_day_title,R.string.str_av_scan_params_scantime_day_subtitle,1 },
        { 3, R.string.str_av_scan_params_scantime_time_title,R.string.str_av_scan_params_scantime_time_subtitle,1 }

	};	
	
	private ScanSettings settings;
	
    /**
     * scanMode and scanDay are used directly as indices into R.array.auto_scan_modes and
     * R.array.week_days, so they must stay inside those arrays.
     */
    private int scanMode = 0;
    private int scanDay = 0;
    private int scanHour = 0;
    private int scanMinute = 0;
    
	private SettingItem items7[];
	
	public AvScanParamsActivity()
	{
	}

	/**
	 * These static accessors let the picker listener classes read and write the private fields and
	 * refresh the summaries.
	 */
	public static int getScanMode(AvScanParamsActivity activity)
	{
		return activity.scanMode;
	}

	public static int setScanMode(AvScanParamsActivity activity, int mode)
	{
		activity.scanMode = mode;
		return mode;
	}

	/**
	 * The index argument is not used; the mode summary always goes to row 3.
	 */
	public static void updateModeSummary(AvScanParamsActivity activity, int index, String summary)
	{
		activity.setItemSummary(3, summary);
	}

	public static int setScanDay(AvScanParamsActivity activity, int day)
	{
		activity.scanDay = day;
		return day;
	}

	public static ScanSettings getSettings(AvScanParamsActivity activity)
	{
		return activity.settings;
	}

	public static void updateDaySummary(AvScanParamsActivity activity, int index, String summary)
	{
		activity.setItemSummary(4, summary);
	}

	public static int setScanHour(AvScanParamsActivity activity, int hour)
	{
		activity.scanHour = hour;
		return hour;
	}

	public static void commitSettings(AvScanParamsActivity activity)
	{
		activity.commitSettings();
	}

	public static void updateTimeSummary(AvScanParamsActivity activity, int index, String summary)
	{
		activity.setItemSummary(5, summary);
	}

	public static int[][] getItemSpecs()
	{
		return itemSpecs;
	}

	public static int getScanDay(AvScanParamsActivity activity)
	{
		return activity.scanDay;
	}

	public static int setScanMinute(AvScanParamsActivity activity, int minute)
	{
		activity.scanMinute = minute;
		return minute;
	}

	public static int getScanHour(AvScanParamsActivity activity)
	{
		return activity.scanHour;
	}

	public static int getScanMinute(AvScanParamsActivity activity)
	{
		return activity.scanMinute;
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		if(hasFocus)
		{
			// Rows 0 and 1 are edited in separate activities started from onItemClicked, so their
			// summaries are rebuilt each time this window regains focus.
			setItemSummary(0, filterSummary(0, getString(itemSpecs[0][2])));
			setItemSummary(1, filterSummary(1, getString(itemSpecs[1][2])));
			
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override public final String filterSummary(int sIndex, String value)
	{
		switch(sIndex)
		{
		case 0:
		{
			boolean useArchives = (Boolean) settings.get(3);
			int objectsSelected = (Integer) settings.get(0);
			String types = getResources().getStringArray(R.array.scan_checked_object_types)[objectsSelected];
			if(useArchives)
			{
				types+= getString(R.string.str_av_scan_params_objects_subtitle_archives);
			}
			value = String.format(value, types);
			break;
		}

		case 1:
			if(true)
			{
				boolean treat = (Boolean) settings.get(1);
				// Setting 2 is stored 1-based, while the array is 0-based: a stored 1 selects the
				// first entry.
				int action = (Integer) settings.get(2) - 1;
				String act = getResources().getStringArray(R.array.virus_action_types)[action];
				if(treat)
				{
					act = getString(R.string.str_av_scan_params_action_subtitle_cure) + act;
				}
				value = String.format(value, act);
			}
			break;
			
		case 3:
			value = String.format(value, getResources().getStringArray(R.array.auto_scan_modes)[scanMode]);
			break;
			
		case 4:
			value = String.format(value, getResources().getStringArray(R.array.week_days)[scanDay]);
			break;
			
		case 5:
			if(true)
			{
				// This builds the time of day as milliseconds from the epoch and removes the local
				// zone offset, so formatDateTime, which formats in local time, shows
				// scanHour:scanMinute. For example, 14:30 is 52,200,000 ms; in UTC+3 the offset of
				// 10,800,000 leaves 11:30 UTC, which displays as 14:30.
				long min = scanMinute + (long)scanHour * 60;
				min = min * 60 * 1000;
				min -= TimeZone.getDefault().getOffset(min);
				value = String.format(value, DateUtils.formatDateTime(this, min, DateUtils.FORMAT_SHOW_TIME));
			}
			break;
		}
		return value;			
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
	    settings = (ScanSettings) ServiceLocator.getInstance().get(0);

	    scanMode = (Integer) settings.get(4);
        boolean appInstalled = (Boolean) settings.get(7);
        
        if (appInstalled)
        {	// first run: set the default scan day and time from the current moment
	        settings.set(7, false);

		    GregorianCalendar cal = new GregorianCalendar();

		    int day = cal.get(Calendar.DAY_OF_WEEK);
		    int hour = cal.get(Calendar.HOUR_OF_DAY);
		    int minute = cal.get(Calendar.MINUTE);

		    // The default is one minute before the current time, for example 14:30 gives 869
		    // minutes and 52,140,000 ms. At 00:00 this becomes -1 minute, which the check below
		    // turns into 23:59 (86,340,000 ms). The largest value, 1439 * 60000, still fits in an
		    // int.
		    int timeInMinutes = hour * 60 + (minute - 1);
		    long timeInMiliseconds = timeInMinutes * 60000;
		    if (timeInMiliseconds < 0)
		    {
		    	timeInMiliseconds = 23 * 3600000 + 59 * 60000;
		    }
		    // The day is stored as Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday.
		    settings.set(6,  day);
		    settings.set(5,	timeInMiliseconds);
	        settings.save();
        }
        
        int scanDayNumber = (Integer) settings.get(6);
	    long scanTimeInMin = (Long) settings.get(5);
	    // This maps DAY_OF_WEEK to a 0-based index where Monday (2) gives 0 and Sunday (1) gives
	    // 6.
	    scanDay = (scanDayNumber + 5) % 7;
	    // Setting 5 holds milliseconds despite the variable name: 52,140,000 gives hour 14 and
	    // minute 29.
	    scanMinute = (int) ((scanTimeInMin)/ (60 * 1000) % 60);
	    scanHour = (int) ((scanTimeInMin)/ (60 * 60 * 1000) % 24); 
	        
	    items7 = new SettingItem[6];
		createItems(items7, itemSpecs, items7.length);
		setItems(R.string.str_av_scan_params_title, items7);
		
        // The day row (4) is disabled for every mode but 0, and the time row (5) only for mode 2.
        if(scanMode != 0)
        {
        	setItemEnabled(4, false);
        }
        setItemEnabled(5, scanMode != 2);
		
		super.onCreate(savedInstanceState);
	}

	/**
	 * Dialog ids 1, 2 and 3 are shown from rows 3, 4 and 5 in onItemClicked.
	 */
	@Override protected Dialog onCreateDialog(int id)
	{
        Dialog dialog = null;

        switch (id)
        {
	        case 1:
	        {
	        	ModePickListener modeListener = new ModePickListener(this);
	        	dialog = new AlertDialog.Builder(this)
	        		.setTitle(R.string.str_av_scan_mode_dialog_title)
	        		.setSingleChoiceItems(R.array.auto_scan_modes, scanMode , modeListener)
	        		.setNegativeButton(R.string.str_av_scan_mode_dialog_cancel, modeListener)
	        		.create();
                break;
	        }
	        case 2:
	        {
	        	DayPickListener dayListener = new DayPickListener(this);
	        	dialog = new AlertDialog.Builder(this)
	        		.setTitle(R.string.str_av_scan_day_dialog_title)
	        		.setSingleChoiceItems(R.array.week_days, scanDay , dayListener)
	        		.setNegativeButton(R.string.str_av_scan_day_dialog_cancel, dayListener)
	        		.create();
                break;
	        }
	        case 3:
	        	// The time picker follows the device's 12 or 24 hour setting.
	        	boolean is24 = DateFormat.is24HourFormat(this);
	        	TimeSetListener timeListener = new TimeSetListener(this);
	        	dialog =  new TimePickerDialog(this, timeListener, scanHour, scanMinute, is24);
	        	break;
	        default:
	        	dialog = super.onCreateDialog(id);
        }
        return dialog;
	}
	
	@Override public final void onItemClicked(int index)
	{
        switch (index)
        {
	        case 0:
	        	startActivity(new Intent(this, AvCheckObjectsActivity.class));
	        	break;
	        case 1:
	        	startActivity(new Intent(this, AvScanCureParamsActivity.class));
	        	break;
	        case 3:
	        	showDialog(1);
	        	break;
	        case 4:
	        	showDialog(2);
	        	break;
	        case 5:
	        	// Made anew each time, so it shows the stored time, not one changed in it and cancelled.
	        	removeDialog(3);
	        	showDialog(3);
	        	break;
	        default:
	        	break;
        }
	}	
	
	/**
	 * The settings are saved first, then the application is asked to refresh its state.
	 */
	private void commitSettings()
	{
        settings.save();
		((KMSApplication)KMSApplication.appContext).refreshState();
	}	
	
	
	@Override protected final int getHelpTopic()
	{
		return R.raw.avscansettings;
	}

}
