package com.norsavia.fingerprint;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;

import app.core.DeviceFingerprinter;

/**
 * This class gathers information about the device.
 */
@PublicAPI
public final class SmFingerprint {

	/**
	 * Every call on this class goes to this one fingerprinter, created from the context given to
	 * the constructor.
	 */
	private final DeviceFingerprinter provider;

	/**
	 * Creates provider
	 *
	 * @param context - android context
	 */
	public SmFingerprint(Context context) {
		provider = new DeviceFingerprinter(context);
	}

	/**
	 * Gathers properties which are not persistent on one device.
	 *
	 * @return FingerprintNotPersistentProperties
	 */
	public FingerprintNotPersistentProperties getNotPersistentProperties() {
		return provider.getNotPersistentProperties();
	}

	/**
	 * Gathers properties which are persistent on one device.
	 *
	 * @return FingerprintPersistentProperties
	 */
	public FingerprintPersistentProperties getPersistentProperties() {
		return provider.getPersistentProperties();
	}

	/**
	 * Request coordinates with params.
	 *
	 * @param receiver - feedback
	 * @param flags    - provider flags
	 */
	public void requestLocation(LocationReceiver receiver, LocationProviders flags) {
		// Results are delivered through receiver, and cancelLocationRequest is the matching cancel
		// call.
		provider.requestLocation(receiver, flags);
	}

	/**
	 * Cancel location request.
	 */
	public void cancelLocationRequest() {
		provider.cancelLocation();
	}

}
