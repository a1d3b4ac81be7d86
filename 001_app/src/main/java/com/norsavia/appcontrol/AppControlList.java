package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * The black or white list of the app control component.
 */
@PublicAPI
public interface AppControlList {
	void addItem(AppControlItem item);

	void clear();

	boolean deleteItem(int index);

	AppControlItem getItem(int index);

	int getItemsCount();
}
