/*
 * Runs a folder picker that starts from the SD card, lists files as well as folders, adds the
 * chosen path to DataWipeFoldersStorage, saves the storage and closes. Item 0 adds the current
 * folder, or "/" in root mode. Later items use index selectedItem - 1, first over the directory
 * list and then over the files. Outside root mode the name is appended to currentPath.
 */
package com.evvania.antitheft.gui;

import com.evvania.R;
import com.evvania.antitheft.DataWipeFoldersStorage;
import com.evvania.gui.SelectFolderActivity;

public class SmsCleanSelectFolderActivity extends SelectFolderActivity {

	@Override
	protected final int getHelpTopic() {
		return R.raw.smscleanselectfolder;
	}

	@Override
	public final boolean startFromSdCard() {
		return true;
	}

	@Override
	protected final boolean showFiles() {
		return true;
	}

	@Override
	public final boolean canSelect() {
		return true;
	}

	@Override
	public final int getLayoutId() {
		return R.drawable.ico_plus_20;
	}

	@Override
	public final void onItemChosen(int selectedItem) {
		DataWipeFoldersStorage storage = DataWipeFoldersStorage.getInstance();
		// A null current path becomes empty, so concatenation yields just the entry's path.
		if (currentPath == null) currentPath = "";
		if (selectedItem == 0) {
			if (rootMode) storage.addFolder(new DataWipeFoldersStorage.DataWipeFolder(0, "/"));
			else storage.addFolder(new DataWipeFoldersStorage.DataWipeFolder(0, currentPath));
		} else {
			// Example: with 3 directories, item 2 gives directory index 1, while item 4 gives
			// index 3, past the directory list, so it goes to getFileName.
			if (rootMode || (selectedItem - 1 < dirList.length)) {
				if (rootMode) storage.addFolder(new DataWipeFoldersStorage.DataWipeFolder(0, getPath(selectedItem - 1)));
				else storage.addFolder(new DataWipeFoldersStorage.DataWipeFolder(0, currentPath + getPath(selectedItem - 1)));
			} else {
				storage.addFolder(new DataWipeFoldersStorage.DataWipeFolder(0, currentPath + getFileName(selectedItem - 1)));
			}
		}

		// The storage is written to file before finish so the new entry persists.
		storage.toFile();
		finish();
	}
}
