package app.core;

/**
 * String setting read through Flag's reader under the flag's own key and default.
 */
final class StringFlag extends Flag<String> {
	StringFlag(String key, String defaultValue) {
		super(key, defaultValue);
	}

	@Override
	protected String readValue(String key) {
		return reader.readString(this.key, defaultValue);
	}
}
