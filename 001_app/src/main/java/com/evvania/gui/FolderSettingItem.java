package com.evvania.gui;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The folder row of the older settings screens: a title, a summary, the stored folders
 * (FolderEntry) each as a line that answers clicks and long clicks, and the screen that adds one.
 */
public class FolderSettingItem extends SettingItem {
	public final Class<?> addActivity;
	private List folders;
	private View.OnClickListener onClickListener;
	private View.OnLongClickListener onLongClickListener;

	public FolderSettingItem(Context context, String title, String summary, Class<?> addActivity, List folders) {
		super(context, 5, title, summary, false, true);
		this.addActivity = addActivity;
		this.folders = folders;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.onClickListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		this.onLongClickListener = listener;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public View.OnLongClickListener getOnLongClickListener() {
		return onLongClickListener;
	}

	public List getFolders() {
		return folders;
	}

	public void setFolders(List folders) {
		this.folders = folders;
	}

	public int getFolderCount() {
		return folders == null ? 0 : folders.size();
	}
}
