/*
 * Builds the rows from the activity's item labels, which are read again on every call, so the
 * count and the rows follow the current array. Each button takes its text colour from the matching
 * action button entry and its click handling from the activity's UserActionHelper.
 */
package com.evvania.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

/** The rows of a KMSCommonUserActionActivity: one button per action, then the footer view. */
public class UserActionAdapter extends BaseAdapter {
	private final KMSCommonUserActionActivity activity;

	public UserActionAdapter(KMSCommonUserActionActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The extra row is for the footer: with three items the count is 4, and position 3 gives
		// the footer view.
		return KMSCommonUserActionActivity.getItems(activity).length + 1;
	}

	@Override
	public Object getItem(int position) {
		String[] items = KMSCommonUserActionActivity.getItems(activity);
		return position < items.length ? items[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String[] items = KMSCommonUserActionActivity.getItems(activity);
		if (position == items.length) {
			return KMSCommonUserActionActivity.getFooterView(activity);
		}
		Button button = new Button(activity);
		button.setText(items[position]);
		KMSCommonUserActionActivity.ActionButton action = KMSCommonUserActionActivity.getActionButton(activity, position);
		// A colour id of 0 leaves the button's default text colour.
		if (action != null && action.colorId != 0) {
			button.setTextColor(activity.getResources().getColorStateList(action.colorId));
		}
		button.setOnClickListener(KMSCommonUserActionActivity.getHelper(activity).getClickListener(position));
		return button;
	}
}
