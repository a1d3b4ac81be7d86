package app.core;

/**
 * Float setting read through Flag's reader under the flag's own key and default.
 */
final class FloatFlag extends Flag<Float> {
	FloatFlag(String key, Float defaultValue) {
		super(key, defaultValue);
	}

	@Override
	protected Float readValue(String key) {
		return reader.readFloat(this.key, defaultValue);
	}
}
