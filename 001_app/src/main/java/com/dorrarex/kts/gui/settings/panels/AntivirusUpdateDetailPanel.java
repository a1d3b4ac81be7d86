/*
 * Lets the user schedule automatic antivirus updates by choosing a mode, a weekday and a time. All
 * three are kept in the options object from OptionRegistry.getLogOptions(): slot 1 holds the time,
 * slot 2 the day and slot 3 the mode. initItems builds four list rows from the current option
 * values. Tapping a row reaches refreshItem, which opens one of the dialogs built in createDialog.
 * Each dialog listener writes its option through a setter that calls commitSettings, then rewrites
 * the row's subtitle.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

import java.util.TimeZone;
import java.util.Vector;

import app.core.ActivationDialogs;
import app.core.AlertDialog2;
import app.core.OptionRegistry;
import app.core.CaptionSettingsItem;
import app.core.ClickableSettingsItem;
import app.core.FeatureToggleCheck;
import app.core.SessionClock;
import app.core.SettingsDetailBase;
import app.core.SettingsItem;

public class AntivirusUpdateDetailPanel extends SettingsDetailBase
{

    class DialogSelectModeListener implements DialogInterface.OnClickListener
    {

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // The cancel button shares this listener and reports a negative which, so button
            // clicks and any index outside the mode list leave the options untouched.
            if (which < 0 || which >= context.getResources().getStringArray(R.array.auto_update_modes).length)
            {
                return;
            }
            int oldMode = getMode();
            // Choosing the mode already stored returns early, so nothing is saved and no analytics
            // event is sent.
            if(oldMode == which)
            	return;

            // Row 2 (day) is enabled only in mode 0, and row 3 (time) in every mode except 2,
            // matching the checkables built in initItems.
            setItemSelected(2, which == 0);
            setItemSelected(3, which != 2);
			
            setMode(which);
            setItemText(1, getModeSubtitle());
            dialog.dismiss();
            // Analytics gets one event for the new mode and one for the change from the old mode
            // to the new one.
            GA.僅輸入原文(GA.AvSchedulerMode.getMode(which));
            GA.僅輸入原文(oldMode, which);
        }

    }

    class DialogSelectDayListener implements DialogInterface.OnClickListener
    {

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if (which < 0 || which >= context.getResources().getStringArray(R.array.week_days).length)
            {
                return;
            }
            setDay(which);
            // isSecretCodeVisible returns the weekday name for the stored day, so the day row's
            // subtitle shows the new choice.
            setItemText(2, isSecretCodeVisible());
            dialog.dismiss();
        }
    }

    class DialogSelectTimeListener implements TimePickerDialog.OnTimeSetListener
    {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {
            setTime(hourOfDay, minute);
            setItemText(3, formatTime());
        }
    }

    public AntivirusUpdateDetailPanel(LayoutInflater pLayoutInflater, Fragment fragment)
    {
        super(pLayoutInflater,fragment);
    }

    private String formatTime()
    {
        // Converts minutes since midnight to milliseconds: 07:30 is 450 minutes, or 27,000,000 ms.
        // The largest value, 23:59, gives 86,340,000, which fits in an int before widening.
        long tm = (getHour() * 60 + getMinute()) * 60000;
        // formatDateTime renders in the default time zone, so that zone's offset is subtracted to
        // make the shown clock equal the stored one. At UTC+3 the offset of 10,800,000 turns
        // 27,000,000 into 16,200,000, which is 04:30 UTC and displays as 07:30 local. The offset
        // is looked up at that instant near the epoch.
        long offs = TimeZone.getDefault().getOffset(tm);
        tm -= offs;
        
        return DateUtils.formatDateTime(context, tm, DateUtils.FORMAT_SHOW_TIME);
    }

    // The update time is stored as milliseconds since midnight.
    private int getHour()
    {
        SessionClock options = OptionRegistry.getLogOptions();

        // 27,000,000 / 3,600,000 = 7 hours, and the % 24 keeps the result in 0..23.
        return (int)(((Long)options.getValue(1)).longValue() / 3600000 % 24);
    }

    private int getMinute()
    {
        SessionClock options = OptionRegistry.getLogOptions();

        // 27,000,000 / 60,000 = 450 minutes, and 450 % 60 = 30.
        return (int)(((Long)options.getValue(1)).longValue() / 60000 % 60);
    }

    private void setTime(int hour, int min)
    {
        SessionClock options = OptionRegistry.getLogOptions();
        // The time is stored as a boxed Long, the type getHour and getMinute cast back to; hour 7
        // and minute 30 give 27,000,000.
        options.setValue(1, (long) ((hour * 60 + min) * 60 * 1000));
        commitSettings(options);
    }

    private void commitSettings(SessionClock options)
    {
        // The options are saved before the application is asked to refresh its state.
        options.saveAll();
        KMSApplication app = (KMSApplication)KMSApplication.getInstance();
        app.refreshState();
    }

    private String isSecretCodeVisible()
    {
        String[] mode = context.getResources().getStringArray(R.array.week_days);
        return mode[getDayIndex()];
    }

    // Maps the stored day value to an index in R.array.week_days.
    private int getDayIndex()
    {
        SessionClock options = OptionRegistry.getLogOptions();
        // Inverse of setDay: stored 2 gives (2 + 5) % 7 = 0, stored 7 gives 5 and stored 1 gives
        // 6.
        return (((Integer)options.getValue(2)).intValue() + 5) % 7;
    }

    private void setDay(int pDayNo)
    {
        SessionClock options = OptionRegistry.getLogOptions();
        // Stores a value in 1..7: index 0 becomes 2, index 5 becomes 7 and index 6 wraps to 1.
        options.setValue(2, (pDayNo + 1) % 7 + 1);
        commitSettings(options);
    }

    private int getMode()
    {
        SessionClock options = OptionRegistry.getLogOptions();

        // The mode is an index into R.array.auto_update_modes; mode 0 enables the day row and mode
        // 2 disables the time row.
        return ((Integer)options.getValue(3)).intValue();
    }

    private String getModeSubtitle()
    {
        String[] modes = context.getResources().getStringArray(R.array.auto_update_modes);
        return String.format(context.getString(R.string.str_updater_settings_auto_update_subtitle), new Object[] {
            modes[getMode()]
        });
    }

    private void setMode(int pMode) {
        SessionClock options = OptionRegistry.getLogOptions();
        options.setValue(3, pMode);
        commitSettings(options);
    }

    @Override
    protected View createContentView(ViewGroup root)
    {
        initItems();
        View view = layoutInflater.inflate(R.layout.kts_settings_detail_description, null);
        bindList(view, items);
        return view;
    }

    private void initItems()
    {
        // Row order fixes the indices used by setItemSelected, setItemText and refreshItem: 0 is
        // the caption, 1 the mode, 2 the day and 3 the time.
        items = new Vector<>(4);
        items.add(new CaptionSettingsItem(context.getString(R.string.str_av_update_params_additional_params_title)));
        FeatureToggleCheck enable = new FeatureToggleCheck(1);
        items.add(new ClickableSettingsItem(context.getString(R.string.str_updater_settings_auto_update_title),getModeSubtitle(), false, enable));
        final SettingsItem.Checkable2 enable2 = new FeatureToggleCheck(2);
        // The day row counts as checked only while the mode is 0 and enable2 is checked. The mode
        // is reread on each call, so the state follows later mode changes.
        SettingsItem.Checkable2 checkable = new SettingsItem.Checkable2() {

            @Override
            public boolean isChecked()
            {
                return getMode() == 0 && enable2.isChecked();
            }

        } ;
        // The time row follows the same rule but stays checked in every mode except 2.
        SettingsItem.Checkable2 checkable1 = new SettingsItem.Checkable2() {

            @Override
            public boolean isChecked()
            {
                return getMode() != 2 && enable2.isChecked();
            }

        } ;
        items.add(new ClickableSettingsItem(context.getString(R.string.str_updater_settings_update_day_title), isSecretCodeVisible(), false, checkable));
        items.add(new ClickableSettingsItem(context.getString(R.string.str_updater_settings_update_time_title), formatTime(), false, checkable1));
    }

    @Override
    @SuppressLint("InlinedApi")
	public Dialog createDialog(int id)
    {
        // Ids 0, 1 and 2 are the mode, day and time dialogs opened by refreshItem; 3005 gives the
        // update dialog and any other id gives null.
        switch(id)
        {
        case 0:
            DialogSelectModeListener l = new DialogSelectModeListener();
            return new AlertDialog2.Builder(fragment.getActivity())
            .setMessage(R.string.str_updater_settings_auto_update_title)
            .setSingleChoiceItems(R.array.auto_update_modes, getMode(), l)
            .setNegativeButton(R.string.str_updater_settings_auto_update_cancel, l).create();

        case 1:
            DialogSelectDayListener l1 = new DialogSelectDayListener();
            return new AlertDialog2.Builder(fragment.getActivity())
            .setMessage(R.string.str_updater_settings_update_day_title)
            .setSingleChoiceItems(R.array.week_days, getDayIndex(), l1)
            .setNegativeButton(R.string.str_updater_settings_auto_update_cancel, l1).create();

        case 2:
            boolean is24Format = DateFormat.is24HourFormat(context);
            // Above API level 19 the constructor with a theme argument is used, passing 3; lower
            // levels use the constructor without it.
            if (Build.VERSION.SDK_INT > 19)
                return new TimePickerDialog(fragment.getActivity(), 3, new DialogSelectTimeListener(), getHour(), getMinute(), is24Format);
            else
                return new TimePickerDialog(fragment.getActivity(), new DialogSelectTimeListener(), getHour(), getMinute(), is24Format);

        case 3005:
            return ActivationDialogs.createUpdateDialog(fragment.getActivity());
        }
        return null;
    }

    @Override
    protected void refreshItem(int id) {
        switch(id)
        {
        case 1:
            showDialog(0);
            break;
        case 2:
            showDialog(1);
            break;
        case 3:
            showDialog(2);
        }
    }

    @Override
    public void onFocusChanged(boolean focus)
    {
        // On regaining focus the list redraws, so row subtitles and checked states are read again
        // from the options.
        if(focus)
            adapter.notifyDataSetChanged();
        super.onFocusChanged(focus);
    }

    @Override
    public int getHelpResId()
    {
        return R.raw.kis_71781;
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.str_array_settings_groups_short_captions_update);
    }

    @Override
    public int getSettingsId()
    {
        return 4;
    }
}
