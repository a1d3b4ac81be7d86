package com.evvania.gui;

import android.app.Activity;
import android.view.View;

/** Fits an older list screen to its help: without a help topic the help mark is hidden. */
public final class ThemeHelper {
	private ThemeHelper() {
	}

	public static void apply(Activity activity, int helpTopic) {
		View help = activity.findViewById(com.evvania.R.id.helpImg);
		if (help != null && helpTopic == 0) {
			help.setVisibility(View.GONE);
		}
	}
}
