package app.core;

import java.util.HashMap;

@Deprecated
public final class ValueMap implements ValueStore {

	private final HashMap<String, Object> values = new HashMap<>();

	/**
	 * Returns a stored value.  Returns null if the key does not exist.
	 */
	public Object get(String key) {
		// A key stored with null is indistinguishable from an absent key.
		return values.get(key);
	}
}
