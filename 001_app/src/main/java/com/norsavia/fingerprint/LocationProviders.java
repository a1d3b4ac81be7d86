package com.norsavia.fingerprint;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Which location providers a request uses; the value is LocationRequester's provider mask
 * (1 satellite, 2 network).
 */
@PublicAPI
public enum LocationProviders {
	Gps(1),
	Network(2),
	All(3);

	private final int value;

	LocationProviders(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
