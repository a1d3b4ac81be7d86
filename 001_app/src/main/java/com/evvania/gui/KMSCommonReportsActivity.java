/*
 * Base screen for report lists. A subclass first stores a caption id and an event vector through
 * setEvents; onCreate then lays out the view, attaches a ReportsListAdapter and shows the caption.
 * The static accessors expose the events and inflater to other classes. reloadEvents refreshes the
 * events from the subclass's loadEvents and signals a content change.
 */
package com.evvania.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.evvania.R;

import java.util.Vector;


/**
Common reports activity.
*/
public abstract class KMSCommonReportsActivity extends KMSBaseListActivity
{
    private int captionResId;
    private Vector events;
    private LayoutInflater inflater;

    public static Vector getEvents(KMSCommonReportsActivity reportsActivity)
    {
        return reportsActivity.events;
    }

    public static LayoutInflater getInflater(KMSCommonReportsActivity reportsActivity)
    {
        return reportsActivity.inflater;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentAndBackground(R.layout.reports, R.id.linearLayoutBkg);
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        setListAdapter(new ReportsListAdapter(this));
        TextView captionTextView = (TextView)findViewById(R.id.ViewCaption);
        // captionResId stays zero unless setEvents ran before this onCreate.
        captionTextView.setText(captionResId);
    }

    @Override
    protected int getHelpTopic()
    {
        return 0;
    }

    public final void setEvents(int captionResId, Vector events)
    {
        this.captionResId = captionResId;
        this.events = events;
    }

    protected final void reloadEvents()
    {
        events = loadEvents();
        onContentChanged();
    }

    protected abstract Vector loadEvents();
}
