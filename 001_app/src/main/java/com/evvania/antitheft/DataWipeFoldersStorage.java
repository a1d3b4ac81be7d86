/*
 * Keeps one process-wide set of folders to wipe, stored as a single serialized object in the app's
 * private file smscleanfolders.dat. getInstance loads that object lazily on first use and falls
 * back to an empty store when the load gives null. addFolder, removeFolder and removeAllFolders
 * change only the in-memory set, and toFile must be called to write the changes. Folders count as
 * equal when their path and type match.
 */
package com.evvania.antitheft;

import android.content.Context;
import android.util.Log;

import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.io.Serializable;
import java.util.HashSet;

import com.norsavia.shared.ObjectFileStore;

public class DataWipeFoldersStorage implements Serializable
{
	private static final long				serialVersionUID	= 1L;
	private static DataWipeFoldersStorage	instance			= null;

	private HashSet							mFolders			= new HashSet();

	private static DataWipeFoldersStorage load()
	{
		Context context = KMSApplication.appContext;
		File directory = context.getDir("", Context.MODE_PRIVATE);
		File file = new File(directory, "smscleanfolders.dat");

		// A null result gives an empty store, which is written only when toFile is next called.
		DataWipeFoldersStorage loadedObj = (DataWipeFoldersStorage) ObjectFileStore.load(file);

		if (loadedObj == null)
		{
			loadedObj = new DataWipeFoldersStorage();
		}

		return loadedObj;
	}
	public void toFile()
	{
		Context context = KMSApplication.appContext;
		File directory = context.getDir("", Context.MODE_PRIVATE);
		File file = new File(directory, "smscleanfolders.dat");
		// A failed save is only logged; the in-memory state is kept and the caller is not told.
		if ( !ObjectFileStore.save(file, this) )
		{
			Log.e("KMS", "Can't save " + this.getClass().getName() + " state");
		}
	}

	/**
	 * Synchronized so that concurrent first calls load the file once and share one instance.
	 */
	public static synchronized DataWipeFoldersStorage getInstance()
	{
		if (instance == null)
		{
			instance = load();
		}

		return instance;
	}

	private DataWipeFoldersStorage()
	{

	}

	public HashSet getFolders()
	{
		// Returns a shallow copy: callers can't change the stored set through it, but the folder
		// objects inside are shared.
		return (HashSet) mFolders.clone();
	}

	public void addFolder(DataWipeFolder folder)
	{
		// HashSet.add would also ignore an equal element, so folders with the same path and type
		// are stored once either way.
		if ( !mFolders.contains(folder) )
		{
			mFolders.add(folder);
		}
	}
	public void removeFolder(DataWipeFolder folder)
	{
		mFolders.remove(folder);
	}
	public void removeAllFolders()
	{
		mFolders.clear();
	}

	public static class DataWipeFolder implements Serializable
	{
		private static final long	serialVersionUID	= 1L;

		public static final int		USER_FOLDER			= 0;

		public int					mType;
		public String				mPath;

		public DataWipeFolder(int type, String path)
		{
			this.mType = type;
			this.mPath = path;
		}

		@Override
		public boolean equals(Object o)
		{
			if (o instanceof DataWipeFolder)
			{
				DataWipeFolder folder = (DataWipeFolder) o;
				// A folder with a null path equals nothing, not even itself.
				if (mPath != null && mPath.equals(folder.mPath) && mType == folder.mType)
				{
					return true;
				}
			}
			return false;
		}
		
		@Override
		public int hashCode()
		{
			// The hash uses only the path, which agrees with equals because equal folders have
			// equal paths; folders that differ only in type share a hash.
			return mPath.hashCode();
		}
	}
}
