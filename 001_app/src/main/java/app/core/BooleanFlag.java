/*
 * Boolean flag whose value comes from the shared reader, using this flag's own key and default.
 */
package app.core;

final class BooleanFlag extends Flag<Boolean> {
	BooleanFlag(String key, Boolean defaultValue) {
		super(key, defaultValue);
	}

	protected Boolean fetchBoolean(String key) {
		return reader.readBoolean(this.key, defaultValue);
	}

	@Override
	protected Boolean readValue(String key) {
		return this.fetchBoolean(key);
	}
}
