package com.evvania.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.R;

/** The rows of a KMSCommonSettingsActivity (layout settings_item). */
public class SettingsAdapter extends BaseAdapter {
	private final KMSCommonSettingsActivity activity;

	public SettingsAdapter(KMSCommonSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return KMSCommonSettingsActivity.getItems(activity).length;
	}

	@Override
	public Object getItem(int position) {
		return KMSCommonSettingsActivity.getItems(activity)[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SettingItem item = KMSCommonSettingsActivity.getItems(activity)[position];
		View row = KMSCommonSettingsActivity.getInflater(activity).inflate(R.layout.settings_item, parent, false);
		TextView title = (TextView) row.findViewById(R.id.TextView01);
		TextView summary = (TextView) row.findViewById(R.id.TextView02);
		CheckBox checkBox = (CheckBox) row.findViewById(R.id.CheckBox01);
		title.setText(item.title);
		summary.setText(item.summary);
		summary.setVisibility(item.summary != null && item.summary.length() > 0 ? View.VISIBLE : View.GONE);
		boolean checkable = item.type == 2 || item.type == 6;
		checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
		checkBox.setChecked(item.checked);
		checkBox.setClickable(false);
		row.setEnabled(item.enabled);
		title.setEnabled(item.enabled);
		summary.setEnabled(item.enabled);
		checkBox.setEnabled(item.enabled);
		TextView hint = (TextView) row.findViewById(R.id.settingHint);
		hint.setText(item.hint);
		hint.setVisibility(item.hidden && item.hint != null ? View.VISIBLE : View.GONE);
		if (item instanceof FolderSettingItem) {
			FolderSettingItem folderItem = (FolderSettingItem) item;
			LinearLayout list = (LinearLayout) row.findViewById(R.id.settingFolders);
			if (folderItem.getFolders() != null) {
				for (Object entry : folderItem.getFolders()) {
					TextView line = new TextView(activity);
					line.setText(((FolderEntry) entry).parent + ((FolderEntry) entry).name);
					line.setTag(entry);
					line.setEnabled(item.enabled);
					if (item.enabled) {
						line.setOnClickListener(folderItem.getOnClickListener());
						line.setOnLongClickListener(folderItem.getOnLongClickListener());
					}
					list.addView(line);
				}
			}
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KMSCommonSettingsActivity.getHelper(activity).onRowClicked(position);
			}
		});
		return row;
	}
}
