package com.evvania.gui;

import com.evvania.antitheft.DataWipeFoldersStorage;

/** A folder of the wipe list as the folder row of SmsCleanSettingsActivity shows it. */
public class FolderEntry {
	public DataWipeFoldersStorage.DataWipeFolder folder;
	public String name;
	public String parent;
}
