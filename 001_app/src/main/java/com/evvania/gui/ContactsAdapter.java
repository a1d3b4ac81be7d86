package com.evvania.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.R;

import app.core.CacheKey;

/**
 * The rows of a KMSCommonContactsActivity: a contact row (CacheKey: type, icon, disabled icon,
 * name, phones) shows its icon, name and phones; the
 * screen may fill the row itself (onItemBound). A tap goes to isSelectableAt, and to onItemChosen
 * when that did not take it.
 */
public class ContactsAdapter extends BaseAdapter {
	private final KMSCommonContactsActivity activity;

	public ContactsAdapter(KMSCommonContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return KMSCommonContactsActivity.getItems(activity).size();
	}

	@Override
	public Object getItem(int position) {
		return KMSCommonContactsActivity.getItems(activity).elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = KMSCommonContactsActivity.getInflater(activity).inflate(activity.getItemLayoutRes(), parent, false);
		Object item = getItem(position);
		if (item instanceof CacheKey) {
			CacheKey entry = (CacheKey) item;
			boolean enabled = activity.isButtonEnabled();
			// Locked as the screen's button is (licence, hidden data): a tap does nothing.
			row.setEnabled(enabled);
			ImageView icon = (ImageView) row.findViewById(R.id.ImageView01);
			if (icon != null) {
				icon.setImageResource(enabled ? entry.second : entry.third);
			}
			TextView name = (TextView) row.findViewById(R.id.TextView01);
			if (name != null) {
				name.setText(entry.name);
			}
			TextView phones = (TextView) row.findViewById(R.id.TextView02);
			if (phones != null) {
				phones.setText(entry.tag);
				phones.setVisibility(entry.tag != null && entry.tag.length() > 0 ? View.VISIBLE : View.GONE);
			}
		}
		activity.onItemBound(row, position);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!activity.isSelectableAt(position)) {
					activity.onItemChosen(position);
				}
			}
		});
		return row;
	}
}
