/*
 * Reads the event list from ReportsActivity on every call rather than keeping its own copy. After
 * ReportsChoiceListener swaps in a filtered list, refresh is enough to show it. Rows are reused
 * through convertView.
 */
package com.evvania.gui;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.reports.Event;

/**
 * The rows of the reports screen (ReportsActivity): each event of the chosen filter with its date
 * and text.
 */
public class ReportsAdapter extends BaseAdapter {
    private final ReportsActivity activity;

    public ReportsAdapter(ReportsActivity activity) {
        this.activity = activity;
    }

    /** Shows the activity's current events. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until the activity sets a list it is null and the screen shows no rows.
        return ReportsActivity.getEvents(activity) == null ? 0 : ReportsActivity.getEvents(activity).size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes a non-null list; the list view asks only for positions below getCount.
        return ReportsActivity.getEvents(activity).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is kept; both text views are overwritten below, so it shows no stale
        // event.
        if (v == null) {
            v = ReportsActivity.getInflater(activity).inflate(R.layout.kts_settings_detail_report_item, parent, false);
        }
        // The event time is shown with year, date and time in the device's locale format.
        Event event = (Event) getItem(position);
        ((TextView) v.findViewById(R.id.reportDateTextView)).setText(DateUtils.formatDateTime(activity, event.getTime(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        ((TextView) v.findViewById(R.id.reportBodyTextView)).setText(event.getDetails());
        return v;
    }
}
