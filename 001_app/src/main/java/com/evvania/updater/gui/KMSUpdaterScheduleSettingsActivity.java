/*
 * Edits the automatic update schedule: a mode, a weekday and a time of day, held in the
 * UpdateSettings service fetched as ServiceLocator service 3. In that object, key 1 holds the time
 * as milliseconds since midnight, key 2 a Calendar weekday, and key 3 the mode index. Each list
 * item opens a dialog with the same id as its position, and the dialogs get listener objects built
 * with this activity. The public static methods give outside code a way to save values and replace
 * item summaries. Every save goes through commitSettings, which persists the values and calls
 * refreshState on the application.
 */
package com.evvania.updater.gui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.evvania.R;
import com.evvania.gui.KMSCommonSettingsActivity;
import com.evvania.kmsshared.KMSApplication;

import java.util.TimeZone;

import android.app.AlertDialog;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.gui.SettingItem;
import com.evvania.kmsshared.settings.UpdateSettings;

public class KMSUpdaterScheduleSettingsActivity extends KMSCommonSettingsActivity
{
	private UpdateSettings settings;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		settings = (UpdateSettings)ServiceLocator.getInstance().getService(3);

		setItems(R.string.str_updater_settings_auto_update, new SettingItem[] {
				new SettingItem(this, 3, getString(R.string.str_updater_settings_auto_update_title), getAutoUpdateModeSubtitle(), false, true),
				new SettingItem(this, 3, getString(R.string.str_updater_settings_update_day_title), getUpdateDayName(), false, true),
				new SettingItem(this, 3, getString(R.string.str_updater_settings_update_time_title), formatUpdateTime(), false, true)
		});

		// Mode 0 leaves the day and time items enabled; any other mode disables the day item, and
		// mode 2 also disables the time item. For example, mode 1 leaves only the time item
		// usable.
		final int updateMode = getAutoUpdateMode();
		if(updateMode != 0)
		{
			setItemEnabled(1, false);
		}
		final boolean enabled;
		if(updateMode == 2)
		{
			enabled = false;
		}
		else
		{
			enabled = true;
		}
		setItemEnabled(2, enabled);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected final int getHelpTopic()
	{
		return R.raw.avupdatesettings;
	}

	@Override
	protected Dialog onCreateDialog( int id )
	{
		Dialog result;

		switch(id)
		{
			case 0:
			{
				final AutoUpdateModeListener listener = new AutoUpdateModeListener(this);

				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.str_updater_settings_auto_update_title);
				// The current mode is the preselected row, so it must be a valid index into
				// auto_update_modes.
				builder.setSingleChoiceItems(R.array.auto_update_modes, getAutoUpdateMode(), listener);
				builder.setNegativeButton(R.string.str_updater_settings_auto_update_cancel, listener);

				result = builder.create();

				break;
			}

				
			case 1:
			{
				final UpdateDayListener listener = new UpdateDayListener(this);

				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.str_updater_settings_update_day_title);
				builder.setSingleChoiceItems(R.array.week_days, getUpdateDayIndex(), listener);
				builder.setNegativeButton(R.string.str_updater_settings_auto_update_cancel, listener);

				result = builder.create();

				break;
			}

			case 2:
			{
				final boolean is24 = DateFormat.is24HourFormat(this);

				// The picker starts at the stored hour and minute and uses the device's 12- or
				// 24-hour setting.
				result = new TimePickerDialog(this, new UpdateTimeListener(this), getUpdateHour(), getUpdateMinute(), is24);
				break;
			}

			default:
				result = super.onCreateDialog(id);
				break;
		}

		return result;
	}

	@Override
	protected final void onItemClicked( int position )
	{
		switch(position)
		{
			case 0:
				showDialog(0);
				break;

			case 1:
				showDialog(1);
				break;

			case 2:
				// Made anew each time, so it shows the stored time, not one changed in it and cancelled.
				removeDialog(2);
				showDialog(2);
				break;
		}
	}

	/**
	 * Builds an instant on the epoch day and shifts it back by the zone offset, so local
	 * formatting shows the stored clock time. For example, 03:30 is 12,600,000 ms; in UTC+2,
	 * subtracting 7,200,000 gives 01:30 UTC, which is shown as 03:30.
	 */
	private String formatUpdateTime()
	{
		long totalTime = (getUpdateHour() * 60 + getUpdateMinute()) * DateUtils.MINUTE_IN_MILLIS;
		long locatTime = totalTime - TimeZone.getDefault().getOffset(totalTime);
		return DateUtils.formatDateTime(this, locatTime, DateUtils.FORMAT_SHOW_TIME);
	}

	private int getUpdateHour()
	{
		// 12,600,000 ms / 3,600,000 = 3. The % 24 keeps the result in 0 to 23.
		return (int)((Long)settings.get(1) / DateUtils.HOUR_IN_MILLIS % 24);
	}

	private int getUpdateMinute()
	{
		// 12,600,000 ms / 60,000 = 210 minutes, and 210 % 60 = 30.
		return (int)((Long)settings.get(1) / DateUtils.MINUTE_IN_MILLIS % 60);
	}

	private void saveUpdateTime( int hour, int minute )
	{
		// hour 3 and minute 30 are stored as 210 × 60,000 = 12,600,000 ms.
		settings.set(1, (long)(hour * 60 + minute) * DateUtils.MINUTE_IN_MILLIS);
		commitSettings();
	}

	private void commitSettings()
	{
		settings.save();

		final KMSApplication app = (KMSApplication)KMSApplication.appContext;
		app.refreshState();
	}

	private String getUpdateDayName()
	{
		return getResources().getStringArray(R.array.week_days)[getUpdateDayIndex()];
	}

	private int getUpdateDayIndex()
	{
		/*
		 * Calendar.SUNDAY = 1, Calendar.MONDAY = 2;
		 * MONDAY maps to index 0 and SUNDAY to index 6
		 */
		return ((Integer)settings.get(2) + 5) % 7;
	}

	private void setUpdateDayIndex( int i )
	{
		// Inverse of getUpdateDayIndex: index 0 gives 1 % 7 + 1 = 2 (Monday), index 5 gives 7
		// (Saturday) and index 6 gives 0 + 1 = 1 (Sunday).
		settings.set(2, (i + 1) % 7 + 1);
		commitSettings();
	}

	private int getAutoUpdateMode()
	{
		return (Integer)settings.get(3);
	}

	private String getAutoUpdateModeSubtitle()
	{
		return String.format(getString(R.string.str_updater_settings_auto_update_subtitle), getResources().getStringArray(R.array.auto_update_modes)[getAutoUpdateMode()]);
	}

	private void applyAutoUpdateMode( int mode )
	{
		settings.set(3, mode);
		commitSettings();
	}

	/**
	 * Public static entry points that take the activity and forward to its private getters and
	 * savers; each saver commits right away.
	 */
	public static String getAutoUpdateSubtitle(KMSUpdaterScheduleSettingsActivity activity)
	{
		return activity.getAutoUpdateModeSubtitle();
	}

	public static void setAutoUpdateMode(KMSUpdaterScheduleSettingsActivity activity, int i)
	{
		activity.applyAutoUpdateMode(i);
	}

	public static String getUpdateDayText(KMSUpdaterScheduleSettingsActivity activity)
	{
		return activity.getUpdateDayName();
	}

	public static void setUpdateDay(KMSUpdaterScheduleSettingsActivity activity, int i)
	{
		activity.setUpdateDayIndex(i);
	}

	public static void setUpdateTime(KMSUpdaterScheduleSettingsActivity activity, int hour, int minute)
	{
		activity.saveUpdateTime(hour, minute);
	}

	public static String getUpdateTimeText(KMSUpdaterScheduleSettingsActivity activity)
	{
		return activity.formatUpdateTime();
	}
	
	/**
	 * Item positions are fixed: 0 is the mode, 1 the day and 2 the time; the id argument does not
	 * choose the item.
	 */
	public static void setAutoUpdateSummary(KMSUpdaterScheduleSettingsActivity activity, int id, String text)
	{
		activity.setItemSummary(0, text);
	}

	public static void setUpdateDaySummary(KMSUpdaterScheduleSettingsActivity activity, int id, String text)
	{
		activity.setItemSummary(1, text);
	}

	public static void setUpdateTimeSummary(KMSUpdaterScheduleSettingsActivity activity, int id, String text)
	{
		activity.setItemSummary(2, text);
	}
}
