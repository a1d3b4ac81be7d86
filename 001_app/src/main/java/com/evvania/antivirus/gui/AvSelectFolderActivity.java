/*
 * Turns a chosen entry of the folder browser into an intent that starts AvScanFilesActivity with
 * the path in SCAN_PATH. A scan outside external storage also gets the nosdcard flag.
 */
package com.evvania.antivirus.gui;

import android.content.Intent;
import android.os.Environment;

import com.evvania.R;
import com.evvania.gui.SelectFolderActivity;

import java.io.File;

public class AvSelectFolderActivity extends SelectFolderActivity
{
	public AvSelectFolderActivity()
	{
	}

	@Override protected final boolean canSelect()
	{
		return false;
	}
	
	/**
	 * Uses a substring test against the external storage path, so a path that does not contain
	 * that directory string, such as /system/, gets the flag.
	 */
	private static void putNoSdcardFlag(Intent intent, String path)
	{
		File externalStorageDir = Environment.getExternalStorageDirectory();
		
		if (!path.contains(externalStorageDir.toString()))
		{	//scanning non-sdcard folder, put flag
			intent.putExtra("com.evvania.AvScanFilesActivity.nosdcard", true);
		}
	}

	@Override protected final void onItemChosen(int index)
	{
		Intent resultIntent = new Intent(this, AvScanFilesActivity.class);
		
		// Null becomes "" so the concatenations below never produce the text "null".
		if(currentPath == null)
		{
			currentPath = "";
		}

		// Entry 0 is the current folder, or "/" in root mode. Entries from 1 map to list position
		// index - 1, and those past the end of dirList are files named by getFileName.
		if (index == 0)
		{
			if(rootMode)
			{
				resultIntent.putExtra("SCAN_PATH", "/");
			}
			else
			{
				resultIntent.putExtra("SCAN_PATH", currentPath);
				putNoSdcardFlag(resultIntent, currentPath);
			}
		}
        else if( (rootMode == false) && (index-1) >= dirList.length )
        {
            resultIntent.putExtra("SCAN_PATH", currentPath + getFileName(index-1));
        }
		else
		{
			if(rootMode)
			{
				resultIntent.putExtra("SCAN_PATH", this.getPath(index - 1));
				if (index == 1)
				{	// first root entry is flagged as a non-sdcard scan
					resultIntent.putExtra("com.evvania.AvScanFilesActivity.nosdcard", true);
				}
			}
			else
			{
				resultIntent.putExtra("SCAN_PATH", currentPath + this.getPath(index-1));
				putNoSdcardFlag(resultIntent, currentPath);
			}
		}
		
		startActivity(resultIntent);
	}
	
	@Override final protected int getLayoutId()
	{
		return R.drawable.ico_search_20;
	}
	
	@Override protected final int getHelpTopic()
	{
		return R.raw.avselectfolder;
	}
}
