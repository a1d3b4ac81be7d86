package com.norsavia.fingerprint;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Made from the device properties that may change on one device (locale, system version, IP,
 * SIM, cell); keeps none of them.
 */
@PublicAPI
public final class FingerprintNotPersistentProperties {
	public FingerprintNotPersistentProperties(String locale, int sdkVersion, String ipAddress,
			String simSerial, String androidId, CellIdentity cellIdentity) {
	}
}
