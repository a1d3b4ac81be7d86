/*
 * Draws the older reports screen's events, reading KMSCommonReportsActivity's list on each call,
 * so a list the activity replaces shows after the next data change. A null list means no rows, and
 * recycled rows are filled again from the event at their position.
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
 * The rows of an older reports screen (KMSCommonReportsActivity): each event of the screen's
 * list with its date and text, in the report row the settings reports panel uses.
 */
public class ReportsListAdapter extends BaseAdapter {
    private final KMSCommonReportsActivity activity;

    public ReportsListAdapter(KMSCommonReportsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list gives an empty screen rather than an exception.
        return KMSCommonReportsActivity.getEvents(activity) == null ? 0 : KMSCommonReportsActivity.getEvents(activity).size();
    }

    @Override
    public Object getItem(int position) {
        // Only reached for positions below getCount, so the list is non-null here.
        return KMSCommonReportsActivity.getEvents(activity).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // A row is inflated only when no recycled one is offered.
            v = KMSCommonReportsActivity.getInflater(activity).inflate(R.layout.kts_settings_detail_report_item, parent, false);
        }
        // Both the date and the details are set on every call, so a reused row never keeps the
        // text of an earlier event.
        Event event = (Event) getItem(position);
        ((TextView) v.findViewById(R.id.reportDateTextView)).setText(DateUtils.formatDateTime(activity, event.getTime(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        ((TextView) v.findViewById(R.id.reportBodyTextView)).setText(event.getDetails());
        return v;
    }
}
