package com.evvania.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.evvania.R;
import com.evvania.antispam.ContactsBlocker;

import app.core.AppRoot;
import app.core.OptionRegistry;
import app.core.ReportSettings;

/** The call filter section's mode button: picks the filter mode (antispam_modes). */
public class AntiSpamButton01Listener implements View.OnClickListener {
	private final KMSMain main;

	public AntiSpamButton01Listener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		final ReportSettings settings = OptionRegistry.getViewOptions();
		int mode = ((Integer) settings.getValue(2)).intValue();
		new AlertDialog.Builder(main)
				.setSingleChoiceItems(R.array.antispam_modes, mode, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						settings.setValue(2, Integer.valueOf(which));
						settings.saveAll();
						// As the settings panel's mode choice: filters start over for a mode other
						// than 0, and contact blocking follows bit 0 of the mode (modes 1 and 3).
						if (which != 0) {
							AppRoot.getAntispamSettings().resetFilters();
							// Switched on: the filter's component registers its call and SMS
							// watcher, which the start left unregistered while the filter was off.
							AppRoot.getProtectionSource().start5();
						}
						ContactsBlocker.setEnabled(main, (which & 1) != 0);
						dialog.dismiss();
						main.onWindowFocusChanged(true);
					}
				})
				.create().show();
	}
}
