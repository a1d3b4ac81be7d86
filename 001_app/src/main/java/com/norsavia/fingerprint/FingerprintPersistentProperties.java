package com.norsavia.fingerprint;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Made from the device properties that stay the same on one device and the hash of them; keeps
 * none of them.
 */
@PublicAPI
public final class FingerprintPersistentProperties {
	public FingerprintPersistentProperties(String deviceId, String installationId, String model,
			int screenDpi, int screenPixels, String hash) {
	}
}
