package com.evvania.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvania.R;

/**
 * The folder choice screen's list. Row 0 is the current folder (its back button goes up, its
 * button chooses the folder); row n is entry n - 1: in root mode "/" and the storage roots, else
 * the sub-folders then the files. A folder row opens the folder, its button chooses it.
 */
final class FolderAdapter extends BaseAdapter implements View.OnClickListener {
	private final SelectFolderActivity activity;

	FolderAdapter(SelectFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		if (activity.rootMode)
			return 2 + SelectFolderActivity.getAllowedRoots(activity).size();
		String[] files = SelectFolderActivity.getFileList(activity);
		return 1 + (activity.dirList != null ? activity.dirList.length : 0) + (files != null ? files.length : 0);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = SelectFolderActivity.getInflater(activity).inflate(R.layout.select_folder_item, parent, false);
		TextView text = (TextView) row.findViewById(R.id.TextView01);
		ImageButton back = (ImageButton) row.findViewById(R.id.BackBtn);
		ImageButton scan = (ImageButton) row.findViewById(R.id.ScanBtn);
		scan.setImageResource(activity.getLayoutId());
		scan.setTag(Integer.valueOf(position));
		scan.setOnClickListener(this);
		row.setTag(Integer.valueOf(position));
		row.setOnClickListener(this);
		row.setOnFocusChangeListener(activity);
		if (position == 0) {
			text.setText(activity.rootMode ? "/" : activity.currentPath);
			back.setEnabled(!activity.rootMode);
			back.setOnClickListener(this);
			SelectFolderActivity.bindBackKeys(activity, row);
		} else {
			back.setVisibility(View.GONE);
			String name = activity.rootMode ? null : activity.getFileName(position - 1);
			text.setText(name != null ? name : activity.getPath(position - 1));
			scan.setVisibility(name == null || activity.canSelect() || !activity.rootMode ? View.VISIBLE : View.GONE);
			row.setOnKeyListener(SelectFolderActivity.getKeyListener(activity));
			SelectFolderActivity.bindScanKeys(activity, row);
		}
		return row;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.BackBtn) {
			goUp();
		} else if (id == R.id.ScanBtn) {
			activity.onItemChosen(((Integer) view.getTag()).intValue());
		} else {
			open(((Integer) view.getTag()).intValue());
		}
	}

	/** Opens the folder of that row (a file row is chosen instead). */
	void open(int position) {
		if (position == 0)
			return;
		if (!activity.rootMode && activity.getFileName(position - 1) != null) {
			activity.onItemChosen(position);
			return;
		}
		String path = activity.rootMode ? activity.getPath(position - 1) : activity.currentPath + activity.getPath(position - 1);
		activity.rootMode = false;
		SelectFolderActivity.openDirectory(activity, path);
		notifyDataSetChanged();
	}

	private void goUp() {
		String path = activity.currentPath;
		if (path == null || path.equals("/") || SelectFolderActivity.getAllowedRoots(activity).contains(strip(path))) {
			activity.rootMode = true;
			activity.currentPath = null;
		} else {
			String parent = strip(path);
			parent = parent.substring(0, parent.lastIndexOf('/') + 1);
			SelectFolderActivity.openDirectory(activity, parent.length() == 0 ? "/" : parent);
		}
		notifyDataSetChanged();
	}

	private static String strip(String path) {
		return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}
}
