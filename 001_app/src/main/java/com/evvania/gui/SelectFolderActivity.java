/*
 * Provides the base for screens that pick a folder. By default it starts in root mode, where the
 * list is "/" followed by each allowed storage root and no directory has been read yet. When a
 * subclass makes startFromSdCard return true, it reads the external storage directory instead and
 * lists its sorted subdirectories, plus files if showFiles returns true. Subclasses supply
 * onItemChosen and getLayoutId. The adapter and key listeners use the static accessors to reach
 * private state. The current directory is re-read each time the window regains focus after the
 * first time.
 */
package com.evvania.gui;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norsavia.shared.FsExplorer;
import com.norsavia.shared.SdkUtils;
import com.evvania.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import app.core.BackKeyListener;
import app.core.ScanKeyListener;

public abstract class SelectFolderActivity extends KMSBaseListActivity implements View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {

    private boolean firstFocus = true;

    private LayoutInflater inflater; 
    private FolderAdapter adapter;

    private String fileList[];
    private FolderKeyListener keyListener = new FolderKeyListener(this);
    private ArrayList allowedRoots;
    private String[] excludedPaths;

    public boolean rootMode;
    public String dirList[];
    public String currentPath;

    public static FolderKeyListener getKeyListener(SelectFolderActivity activity) {
        return activity.keyListener;
    }

    public static void bindBackKeys(SelectFolderActivity activity, View parent) {
        activity.setupBackKeys(parent);
    }

    public static void openDirectory(SelectFolderActivity activity, String path) {
        activity.loadDirectory(path);
    }

    public static ArrayList getAllowedRoots(SelectFolderActivity activity) {
        return activity.allowedRoots;
    }

    public static void bindScanKeys(SelectFolderActivity activity, View parent) {
        activity.setupScanKeys(parent);
    }

    public static String[] getFileList(SelectFolderActivity activity) {
        return activity.fileList;
    }

    public static LayoutInflater getInflater(SelectFolderActivity activity) {
        return activity.inflater;
    }

    public static FolderAdapter getAdapter(SelectFolderActivity activity) {
        return activity.adapter;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	setContentAndBackground(R.layout.select_folder, R.id.linearLayoutBkg);
    	
        getListView().setItemsCanFocus(true);
        getListView().setOnItemSelectedListener(this);
       	inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);        
        adapter = new FolderAdapter(this);        
        setListAdapter(adapter);
        
        TextView tv = (TextView) findViewById(R.id.ViewCaption);
        tv.setText(R.string.str_av_select_folder_title);
                
        // In root mode currentPath stays null, so the focus-driven reload in onWindowFocusChanged
        // does nothing until a directory is opened.
        rootMode = !startFromSdCard();
        
        if(!rootMode)
        {
	    	allowedRoots = SdkUtils.getStoragePaths(true);
	    	// start browsing at the SD card
			String _sdPath = Environment.getExternalStorageDirectory().toString()+"/";
			// The path ends in "/", matching the form getPath returns for roots.
			loadDirectory(_sdPath);
        }
        else
        {
        	allowedRoots = SdkUtils.getStoragePaths(false);
        }
		// This must come after allowedRoots is filled, because the roots are appended to the
		// exclusion list.
		excludedPaths = buildExcludedPaths();
    }
    
     
    protected boolean showFiles()
    {
    	return false;
    }
    
    public boolean startFromSdCard() {
    	return false;
    }

	/**
	 * The root check is a plain string prefix test. With roots ["/mnt/sdcard"], the path
	 * "/mnt/sdcard/DCIM/" matches and is read with no exclusions, while "/" does not match and
	 * gets excludedPaths. A sibling such as "/mnt/sdcard2" also matches by prefix.
	 */
	private void loadDirectory(String path)
	{
		currentPath = path;
		if (null != currentPath)
		{
			boolean allowed_root = false;
			FsExplorer listdir = new FsExplorer();
	    	for(Iterator it = allowedRoots.iterator(); it.hasNext();)
	    	{
	    		String allowed = (String) it.next();
	    		if(currentPath.startsWith(allowed))
	    		{
	    			allowed_root = true;
	    			break;
	    		}
	    	}
	    	if(allowed_root)
	    	{
	    		listdir.readDirectory(path, null, showFiles());
	    	}
	    	else
	    	{
	    		listdir.readDirectory(path, excludedPaths, showFiles());
	    	}
	    	dirList = listdir.getDirList();
	    	fileList = listdir.getFileList();
	    	
	    	// FsExplorer may return null lists, so each is sorted only when present.
	    	if (dirList != null)
	    	{
	    		Arrays.sort(dirList);
	    	}
	    	if (fileList != null)
	    	{
	    		Arrays.sort(fileList);
	    	}
		}		
		
	}
	
    protected boolean canSelect()
    {
    	return true;
    }

	/**
	 * Directories come first in the list, then files. With 3 directories, position 4 gives
	 * fileList[1] and position 2 gives null. Root mode always gives null.
	 */
	public final String getFileName(int position)
	{
		position -= dirList.length;
		return ((!rootMode && position >= 0) ? fileList[position] : null);
	}
	
	public final String getPath(int position)
	{		
		// In root mode, position 0 is "/" and position 2 is allowedRoots.get(1) plus "/";
		// otherwise the position indexes dirList directly.
		return (rootMode ?
				(position == 0 ?
						"/" :
							((String)allowedRoots.get(position-1))+"/") :
								dirList[position]);		
	}
	
	protected abstract void onItemChosen(int position);
	protected abstract int getLayoutId();
	
    private void setupBackKeys(View parent)
    {
    	View scanBtn = parent.findViewById(R.id.ScanBtn);
    	final View btnBack = parent.findViewById(R.id.BackBtn);
    	// A single listener serves both the back button and the row, so keys on either take the
    	// same path.
    	final BackKeyListener keyListener = new BackKeyListener(this, scanBtn, btnBack);
    	btnBack.setOnKeyListener(keyListener);
    	parent.setOnKeyListener(keyListener);
    }
    
    private void setupScanKeys(View parent)
    {
    	final View btnScan = parent.findViewById(R.id.ScanBtn);    	
    	
    	// As with the back keys, one listener is shared by the scan button and its parent row.
    	final ScanKeyListener keyListener = new ScanKeyListener(this, btnScan, parent);
    	
    	btnScan.setOnKeyListener(keyListener);
    	parent.setOnKeyListener(keyListener);
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The first focus gain is skipped because onCreate has just loaded; later gains reload the
		// directory and notify the adapter.
		if (hasFocus && !firstFocus) {
			loadDirectory(currentPath);
			adapter.notifyDataSetChanged();
		}
		
		firstFocus = false;
        
		super.onWindowFocusChanged(hasFocus);
	}

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    	// Clearing the selected state here and setting it in onItemSelected keeps the row text's
    	// selected flag in step with list focus.
    	if (!hasFocus)
    	{
	    	final TextView tv = (TextView)v.findViewById(R.id.TextView01);
	    	if (tv != null)
	    	{
		    	tv.setSelected(false);
	    	}
    	}
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
    	TextView tv = (TextView)v.findViewById(R.id.TextView01);
    	if (tv != null)
    	{
	    	tv.setSelected(true);
    	}
    }

    @Override
    public void onNothingSelected(AdapterView parent) {	
    }

    
	private String[] buildExcludedPaths()
	{		
		// These system paths and every allowed root are passed as exclusions whenever the current
		// path is not under a root.
		String[] baseExcludes = new String[]{"/sys", "/proc", "/debug"};
		ArrayList list = new ArrayList(Arrays.asList(baseExcludes));
		list.addAll(allowedRoots);
		return (String[])list.toArray(new String[list.size()]);
	}
}
