/*
 * Shows the antivirus and updater report list with a delete-all menu. The caption and filtered
 * events are set in onCreate, loadEvents supplies the same filtered list on reload, and deleting
 * clears the report store and then reloads.
 */
package com.evvania.antivirus.gui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.evvania.R;
import com.evvania.gui.KMSCommonReportsActivity;
import com.evvania.kmsshared.reports.Reports;

import java.util.Vector;

public class AvReportsActivity extends KMSCommonReportsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate, so the caption and events are already set when the base
		// class's creation code executes.
		setEvents(R.string.str_av_reports_caption, new Vector(Reports.getFilteredEvents(Reports.FILTER_AV_AND_UPDATER)));
		super.onCreate(savedInstanceState);
	}


	@Override
	protected final int getHelpTopic() {

		return R.raw.antispam_reports;
	}


	@Override
	protected final Vector loadEvents() {

		// Uses the same filter as onCreate (the antivirus and updater events); change both together so reloaded lists match
		// the initial one.
		return new Vector(Reports.getFilteredEvents(Reports.FILTER_AV_AND_UPDATER));
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.av_reports_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When the base class handles the item, this returns false and the delete-all case is
		// skipped.
		if (true == super.onOptionsItemSelected(item)) {
			return false;
		}
		switch (item.getItemId()) {
		case R.id.itemDeleteAll: {
			deleteAllReports();
			return true;
		}
		}
		return false;
	}


	/**
	 * Reloads right after clearing so the displayed list matches what the report store now holds.
	 */
	private void deleteAllReports() {

		Reports.removeAll();
		reloadEvents();
	}

}
