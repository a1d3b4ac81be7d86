/*
 * Long flag whose value comes from the shared reader, using this flag's key and default.
 */
package app.core;

final class LongFlag extends Flag<Long> {
	LongFlag(String key, Long defaultValue) {
		super(key, defaultValue);
	}

	protected Long fetchLong(String key) {
		return reader.readLong(this.key, defaultValue);
	}

	@Override
	protected Long readValue(String key) {
		return this.fetchLong(key);
	}
}
