/*
 * Shows and edits the scan options as a six-row settings list. Each row's text is read from the
 * scan settings when the view is built. Dialog ids 0 to 3 belong to rows 1 to 4, and id 4 belongs
 * to the time row. Each pick is stored and saved at once, and then only that row's text is
 * replaced. refreshItems enables the day and time rows from the schedule mode, and it runs again
 * whenever the mode changes.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.evvania.R;
import com.evvania.kmsshared.settings.ScanSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

import java.util.TimeZone;
import java.util.Vector;

import app.core.AlertDialog2;
import app.core.CaptionSettingsItem;
import app.core.ClickableSettingsItem;
import app.core.SettingsDetailBase;
import app.core.SettingsItem;

/**
 * The scan parameters (the antivirus panel's item 8), over the scan settings as the older scan
 * screens keep them: 0 the objects, 2 the action on threats (1-based), 4 the scheduled scan's mode
 * (0 weekly, 1 daily, 2 off), 5 its time of day (ms), 6 its weekday (Calendar.DAY_OF_WEEK). Rows:
 * 0 caption, 1 objects, 2 action, 3 schedule, 4 day, 5 time.
 */
public class AntivirusScanDetailPanel extends SettingsDetailBase {

    public AntivirusScanDetailPanel(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    private static ScanSettings getSettings() {
        return (ScanSettings) ServiceLocator.getInstance().get(0);
    }

    /**
     * Unboxes the stored value, so the key must hold an Integer; any other type makes the cast
     * throw ClassCastException.
     */
    private static int getInt(int key) {
        return ((Integer) getSettings().get(key)).intValue();
    }

    /**
     * Every change is set, saved and then passed to app.refreshState, so this screen has no
     * separate save step.
     */
    private void store(int key, Object value) {
        ScanSettings settings = getSettings();
        settings.set(key, value);
        settings.save();
        app.refreshState();
    }

    private String entry(int arrayId, int index) {
        return context.getResources().getStringArray(arrayId)[index];
    }

    /**
     * Turns Calendar.DAY_OF_WEEK into a week_days index starting at Monday: Monday (2) gives
     * (2+5)%7 = 0, and Sunday (1) gives 6.
     */
    private int getDayIndex() {
        return (getInt(6) + 5) % 7;
    }

    private long getTime() {
        return ((Long) getSettings().get(5)).longValue();
    }

    /**
     * The stored value is milliseconds since midnight, but formatDateTime shows local time, so the
     * zone offset is subtracted first. In UTC+2, 9:30 (34,200,000) becomes 27,000,000, which is
     * 07:30 UTC and shows as 09:30.
     */
    private String formatTime() {
        long time = getTime() % DateUtils.DAY_IN_MILLIS;
        return DateUtils.formatDateTime(context, time - TimeZone.getDefault().getOffset(time), DateUtils.FORMAT_SHOW_TIME);
    }

    @Override
    protected View createContentView(ViewGroup root) {
        // Capacity 6 matches the six rows, and refreshItems only acts on a list of exactly that
        // size.
        items = new Vector<SettingsItem>(6);
        items.add(new CaptionSettingsItem(context.getString(R.string.str_av_scan_params_title)));
        items.add(new ClickableSettingsItem(context.getString(R.string.str_av_scan_params_objects_title), entry(R.array.scan_checked_object_types, getInt(0))));
        items.add(new ClickableSettingsItem(context.getString(R.string.str_av_scan_params_action_title), entry(R.array.virus_action_types, getInt(2) - 1)));
        items.add(new ClickableSettingsItem(context.getString(R.string.str_av_scan_params_scantime_title), entry(R.array.auto_scan_modes, getInt(4))));
        items.add(new ClickableSettingsItem(context.getString(R.string.str_av_scan_params_scantime_day_title), entry(R.array.week_days, getDayIndex())));
        items.add(new ClickableSettingsItem(context.getString(R.string.str_av_scan_params_scantime_time_title), formatTime()));
        View view = layoutInflater.inflate(R.layout.kts_settings_detail_description, null);
        bindList(view, items);
        return view;
    }

    @Override
    public void refreshItems() {
        super.refreshItems();
        // items stays null until the content view is built, so row states are set only once all
        // six rows exist.
        if (items != null && items.size() == 6) {
            // The day row is for the weekly scan only, the time row for every mode but off.
            setItemSelected(4, getInt(4) == 0);
            setItemSelected(5, getInt(4) != 2);
        }
    }

    public Dialog createDialog(int id) {
        switch (id) {
            case 0:
                return choice(R.string.str_av_scanned_objects_types_dialog_title, R.array.scan_checked_object_types, getInt(0), 1);
            case 1:
                // The action is stored 1-based, so it is shifted down to a 0-based index for the
                // list.
                return choice(R.string.str_av_virus_found_action_dialog_title, R.array.virus_action_types, getInt(2) - 1, 2);
            case 2:
                return choice(R.string.str_av_scan_mode_dialog_title, R.array.auto_scan_modes, getInt(4), 3);
            case 3:
                return choice(R.string.str_av_scan_day_dialog_title, R.array.week_days, getDayIndex(), 4);
            case 4:
                long time = getTime();
                // Splits the stored time into hour and minute: 34,200,000 ms gives 9 hours and 570
                // % 60 = 30 minutes.
                return new TimePickerDialog(fragment.getActivity(), new TimeListener(),
                        (int) (time / DateUtils.HOUR_IN_MILLIS % 24), (int) (time / DateUtils.MINUTE_IN_MILLIS % 60),
                        DateFormat.is24HourFormat(context));
            default:
                return null;
        }
    }

    private Dialog choice(int titleId, int arrayId, int checked, int row) {
        // row is the list row that the choice updates. The cancel button has no listener, so
        // cancelling stores nothing.
        return new AlertDialog2.Builder(fragment.getActivity())
                .setTitle(titleId)
                .setSingleChoiceItems(arrayId, checked, new ChoiceListener(row, arrayId))
                .setNegativeButton(R.string.str_av_scan_mode_dialog_cancel, null).create();
    }

    /** A choice of one row: stored under the row's key, the row's text follows. */
    class ChoiceListener implements DialogInterface.OnClickListener {
        private final int row;
        private final int arrayId;

        ChoiceListener(int row, int arrayId) {
            this.row = row;
            this.arrayId = arrayId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Negative values are dialog button codes, not list positions, so they change nothing.
            if (which < 0) {
                return;
            }
            switch (row) {
                case 1:
                    store(0, Integer.valueOf(which));
                    break;
                case 2:
                    store(2, Integer.valueOf(which + 1));
                    break;
                case 3:
                    store(4, Integer.valueOf(which));
                    // A new mode changes which of the day and time rows are enabled.
                    refreshItems();
                    break;
                case 4:
                    // Inverse of getDayIndex: index 0 gives 1%7+1 = 2 (Monday), and index 6 gives
                    // 7%7+1 = 1 (Sunday).
                    store(6, Integer.valueOf((which + 1) % 7 + 1));
                    break;
            }
            // The row number is also the list position, and that row shows the same array the
            // dialog listed.
            setItemText(row, entry(arrayId, which));
            dialog.dismiss();
        }
    }

    class TimeListener implements TimePickerDialog.OnTimeSetListener {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Stores milliseconds since midnight: 9:30 gives (9*60+30)*60,000 = 34,200,000.
            store(5, Long.valueOf((hourOfDay * 60L + minute) * DateUtils.MINUTE_IN_MILLIS));
            setItemText(5, formatTime());
        }
    }

    @Override
    protected void refreshItem(int id) {
        // Rows 1 to 5 map to ids 0 to 4, the same numbering createDialog uses. The caption row and
        // any other ids are ignored.
        if (id >= 1 && id <= 5) {
            onError(id - 1);
        }
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.str_av_scan_params_title);
    }

    @Override
    public int getSettingsId() {
        return 3;
    }
}
