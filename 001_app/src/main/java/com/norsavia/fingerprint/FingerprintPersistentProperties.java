package com.norsavia.fingerprint;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Device properties that stay the same on one device, and the hash of them.
 */
@PublicAPI
public final class FingerprintPersistentProperties {
	public FingerprintPersistentProperties(String deviceId, String installationId, String model,
			int screenDpi, int screenPixels, String hash) {
	}
}
