package app.core;

import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.HashMap;

@Deprecated
public final class ValueMap implements NetworkExtras {

	private final HashMap<String, Object> values = new HashMap<>();

	/**
	 * Returns a stored value.  Returns null if the key does not exist.
	 */
	public Object get(String key) {
		// A key stored with null is indistinguishable from an absent key.
		return values.get(key);
	}
}
