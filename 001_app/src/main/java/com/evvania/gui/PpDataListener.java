package com.evvania.gui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.evvania.R;
import com.evvania.privacyprotection.PPItemsStorage;
import com.evvania.privacyprotection.gui.PrivacyProtectionActivity;

/**
 * The privacy section's data button: hides or shows the private data (PrivacyProtectionActivity,
 * request 101, which gives the button back). Behind the privacy feature's licence (18).
 */
public class PpDataListener implements View.OnClickListener {
	private final KMSMain main;

	public PpDataListener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		if (KMSMain.enforceLicenseOf(main, 18)) {
			return;
		}
		if (PPItemsStorage.getInstance().isEmpty()) {
			Toast.makeText(main, R.string.str_main_menu_pp_data_nothing_to_hide, Toast.LENGTH_LONG).show();
			return;
		}
		KMSMain.getPpDataButton().setEnabled(false);
		main.startActivityForResult(new Intent(main, PrivacyProtectionActivity.class), 101);
	}
}
