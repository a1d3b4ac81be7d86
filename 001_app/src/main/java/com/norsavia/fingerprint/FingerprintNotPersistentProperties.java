/*
 * Holds one snapshot of device properties that can change over time. Every field is final and set
 * once by the constructor, so a new instance is needed to reflect any later change.
 */
package com.norsavia.fingerprint;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Device properties that may change on one device (locale, system version, IP, SIM, cell).
 */
@PublicAPI
public final class FingerprintNotPersistentProperties {
	private final String mLocale;
	private final int mSdkVersion;
	private final String mIpAddress;
	private final String mSimSerial;
	private final String mAndroidId;
	private final CellIdentity mCellIdentity;

	/**
	 * Each value is stored exactly as passed, nulls included, and the constructor checks nothing.
	 */
	public FingerprintNotPersistentProperties(String locale, int sdkVersion, String ipAddress,
			String simSerial, String androidId, CellIdentity cellIdentity) {
		mLocale = locale;
		mSdkVersion = sdkVersion;
		mIpAddress = ipAddress;
		mSimSerial = simSerial;
		mAndroidId = androidId;
		mCellIdentity = cellIdentity;
	}

	public String getLocale() {
		return mLocale;
	}

	public int getSdkVersion() {
		return mSdkVersion;
	}

	public String getIpAddress() {
		return mIpAddress;
	}

	public String getSimSerial() {
		return mSimSerial;
	}

	public String getAndroidId() {
		return mAndroidId;
	}

	public CellIdentity getCellIdentity() {
		return mCellIdentity;
	}
}
