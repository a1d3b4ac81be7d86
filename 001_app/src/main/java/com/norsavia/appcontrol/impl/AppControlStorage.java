/*
 * Holds the app-control settings (a blacklist, a whitelist and the current mode) and persists them
 * through ServiceStateHolder. Instances come from newInstance, which loads the saved state or
 * creates a new one. Then init fills in defaults and attaches the storage handle that save writes
 * through.
 */
package com.norsavia.appcontrol.impl;

import android.content.Context;

import com.norsavia.appcontrol.AppControlItem;
import com.norsavia.appcontrol.AppControlMode;
import com.norsavia.shared.GeneralSettingsStorage;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.ServiceStateHolder;

public class AppControlStorage extends GeneralSettingsStorage {
	
	private static final long serialVersionUID = 1L;

	public AppControlStorage(Context context, ServiceStateStorage persistentStorage) {
		super(context, persistentStorage);
	}

	private static final AppControlStorage load(Context context, ServiceStateStorage persistentStorage) {
		return new ServiceStateHolder<AppControlStorage>(persistentStorage).loadOrCreate(context, AppControlStorage.class);
	}

	public static final AppControlStorage newInstance(Context context, ServiceStateStorage persistentStorage) {
		return load(context, persistentStorage);
	}

	/**
	 * @return the mBlackList
	 */
	public List<AppControlItem> getBlackList() {
		// Returns the field's own list, so changes callers make to it become part of what save
		// writes.
		return mBlackList;
	}

	/**
	 * @return the mMode
	 */
	public AppControlMode getMode() {
		return mMode;
	}

	/**
	 * @return the mWhiteList
	 */
	public List<AppControlItem> getWhiteList() {
		return mWhiteList;
	}

	@Override
	public void init(Context context, ServiceStateStorage persistentStorage) {
		// Fills only missing values, so state loaded from storage keeps its lists and mode. The
		// default mode is BlackList.
		if (mBlackList == null) {
			mBlackList = new ArrayList<AppControlItem>();
		}

		if (mWhiteList == null) {
			mWhiteList = new ArrayList<AppControlItem>();
		}

		if (mMode == null) {
			mMode = AppControlMode.BlackList;
		}
		// This handle is transient and is not persisted, so it must be set here before save is
		// called.
		m_persistentStorage = persistentStorage;
	}

	public synchronized void save() throws IOException {
		new ServiceStateHolder<AppControlStorage>(m_persistentStorage).saveSettings(this);
	}

	public void setMode(AppControlMode appControlMode) {
		mMode = appControlMode;
	}


	private transient ServiceStateStorage m_persistentStorage;

	private List<AppControlItem> mBlackList;
	private List<AppControlItem> mWhiteList;
	private AppControlMode mMode;

}
