package com.norsavia.fingerprint;

import android.location.Location;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Answer of a location request: the first accurate fix, or an error code (-12 all providers,
 * -13 satellite, -14 network failed).
 */
@PublicAPI
public interface LocationReceiver {
	void onSuccess(Location location);

	void onError(int error);
}
