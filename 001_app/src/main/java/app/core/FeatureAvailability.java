/*
 * Reports availability only when the stored secret code is not blank.
 */
package app.core;

public class FeatureAvailability {
	
	public static boolean isAvailable() {
		SettingsStore2 options = OptionRegistry.getRecordOptions();
		return !ShieldTextHelper.isBlank(options.getSecretCode());
	}
}
