package com.evvania.gui;

import android.widget.ScrollView;

/** Scrolls KMSMain's list to the section just opened. */
public class ScrollRunnable implements Runnable {
	private final ScrollView scrollView;
	private final int scroll;

	public ScrollRunnable(KMSMain main, ScrollView scrollView, int scroll) {
		this.scrollView = scrollView;
		this.scroll = scroll;
	}

	@Override
	public void run() {
		scrollView.smoothScrollTo(0, scroll);
	}
}
