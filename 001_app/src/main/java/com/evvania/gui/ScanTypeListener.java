package com.evvania.gui;

import android.content.DialogInterface;
import android.content.Intent;

import com.evvania.antivirus.gui.AvScanFilesActivity;
import com.evvania.antivirus.gui.AvSelectFolderActivity;

/**
 * The scan choice of KMSMain (array scan_types): a quick scan (the scan screen with no path), a
 * full scan (path "/") or a folder the user picks.
 */
public class ScanTypeListener implements DialogInterface.OnClickListener {
	private final KMSMain main;

	public ScanTypeListener(KMSMain main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			main.startActivity(new Intent(main, AvScanFilesActivity.class));
			break;
		case 1:
			main.startActivity(new Intent(main, AvScanFilesActivity.class).putExtra("SCAN_PATH", "/"));
			break;
		case 2:
			main.startActivity(new Intent(main, AvSelectFolderActivity.class));
			break;
		default:
			dialog.dismiss();
			break;
		}
	}
}
