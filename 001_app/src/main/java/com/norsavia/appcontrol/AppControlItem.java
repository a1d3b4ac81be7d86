package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.appcategorizer.AppCategory;

/**
 * One rule of an app control list: a package name, a category, or both.
 */
@PublicAPI
public interface AppControlItem {
	AppCategory getCategory();

	String getPackage();

	/** Whether the package falls under this rule. */
	boolean isSuitable(String packageName);
}
