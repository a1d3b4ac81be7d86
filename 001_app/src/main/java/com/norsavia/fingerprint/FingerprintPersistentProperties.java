/*
 * Holds a fixed set of device properties together with a hash. All fields are final and set only
 * by the constructor, which stores the hash as given rather than computing it from the other
 * values.
 */
package com.norsavia.fingerprint;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Device properties that stay the same on one device, and the hash of them.
 */
@PublicAPI
public final class FingerprintPersistentProperties {
	private final String mDeviceId;
	private final String mInstallationId;
	private final String mModel;
	private final int mScreenDpi;
	/**
	 * Density and pixel count are plain ints stored as passed, and nothing here checks their
	 * range.
	 */
	private final int mScreenPixels;
	private final String mHash;

	public FingerprintPersistentProperties(String deviceId, String installationId, String model,
			int screenDpi, int screenPixels, String hash) {
		mDeviceId = deviceId;
		mInstallationId = installationId;
		mModel = model;
		mScreenDpi = screenDpi;
		mScreenPixels = screenPixels;
		mHash = hash;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public String getInstallationId() {
		return mInstallationId;
	}

	public String getModel() {
		return mModel;
	}

	public int getScreenDpi() {
		return mScreenDpi;
	}

	public int getScreenPixels() {
		return mScreenPixels;
	}

	public String getHash() {
		return mHash;
	}
}
