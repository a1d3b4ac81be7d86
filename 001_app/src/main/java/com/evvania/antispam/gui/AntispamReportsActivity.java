/*
 * Shows the antispam report list. Events from Reports.getFilteredEvents(3) are handed to the
 * common reports base before its setup runs, and the same query is run again after the delete-all
 * menu action empties the report store.
 */
package com.evvania.antispam.gui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.evvania.R;
import com.evvania.gui.KMSCommonReportsActivity;
import com.evvania.kmsshared.reports.Reports;

import java.util.Vector;

public class AntispamReportsActivity extends KMSCommonReportsActivity
{
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.antispam_reports_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The base class gets the first chance at the item; the delete-all entry is checked only
        // when the base does not handle it.
        if (!super.onOptionsItemSelected(item))
        {
            switch (item.getItemId())
            {
                case R.id.itemDeleteAll:
                {
                    deleteAll();
                    return true;
                }
            }
        }
        return false;
    }
    
    private void deleteAll()
    {
        Reports.removeAll();
        // Replaces the base's event vector with a fresh query and signals a content change, so the
        // list shows the emptied store.
        reloadEvents();
    }

    @Override
    protected final int getHelpTopic()
    {
        return R.raw.antispam_reports;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must come before super.onCreate, which reads the caption id stored here to set the
        // caption text.
        setEvents(R.string.str_antispam_reports_caption, new Vector(Reports.getFilteredEvents(3)));
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected final Vector loadEvents()
    {
        return new Vector(Reports.getFilteredEvents(3));
    }
}
