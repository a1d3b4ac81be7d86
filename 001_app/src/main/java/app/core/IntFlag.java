package app.core;

/**
 * Integer setting read through Flag's reader under the flag's own key and default.
 */
final class IntFlag extends Flag<Integer> {
	IntFlag(String key, Integer defaultValue) {
		super(key, defaultValue);
	}

	@Override
	protected Integer readValue(String key) {
		return reader.readInt(this.key, defaultValue);
	}
}
