package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;

/**
 * The app control component: while started, an app in the foreground that the mode and lists do
 * not allow is sent away to the home screen.
 */
@PublicAPI
public interface AppControl {
	AppControlList getBlackList();

	AppControlList getWhiteList();

	void setMode(AppControlMode mode);

	/** Keeps the lists and the mode in the storage given at creation. */
	void save() throws IOException;

	/** Whether the package may run under the current mode and lists. */
	boolean isAllowed(String packageName);

	/** Starts watching the foreground app (and fills the category cache). */
	void start();

	void stop();
}
