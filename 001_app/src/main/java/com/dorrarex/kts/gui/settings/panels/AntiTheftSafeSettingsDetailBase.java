package com.dorrarex.kts.gui.settings.panels;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.SettingsDetailBase;

/**
 * Settings panel of the anti-theft group: builds its own view, gives row subtitles, handles row
 * clicks itself and refreshes its state each time the panel starts and each time the screen resumes.
 */
public abstract class AntiTheftSafeSettingsDetailBase extends SettingsDetailBase {

	public AntiTheftSafeSettingsDetailBase(LayoutInflater inflater, Fragment fragment) {
		super(inflater, fragment);
	}

	protected abstract View onCreateView();

	protected abstract String getSubtitle(int position, String existingSubtitle);

	protected abstract void onItemClick(int position);

	protected abstract void onDetailsSelected();

	@Override
	protected View createContentView(ViewGroup group) {
		return onCreateView();
	}

	/** Called by the base after a row is selected. */
	@Override
	protected void refreshItem(int position) {
		onItemClick(position);
	}

	@Override
	public void onStart() {
		onDetailsSelected();
	}

	/** Each resume of the screen, also while another panel is shown, as the state may have changed meanwhile. */
	@Override
	public void onSettingsUpdated() {
		onDetailsSelected();
	}
}
