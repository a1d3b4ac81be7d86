/*
 * Reports checked when the current license has the flag returned by getFeatureId.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

public class FeatureToggleCheck implements SettingsItem.Checkable2 {

	private int featureId;

	public FeatureToggleCheck(int featureId) {
		this.featureId = featureId;
	}
	
	/**
	 * Leaves featureId at 0; subclasses that use this constructor override getFeatureId.
	 */
	public FeatureToggleCheck() {
	}
	
	@Override
	public boolean isChecked() {
		return KMSApplication.getInstance().getLicenseController().getLicense().hasFlag(getFeatureId());
				
	}
	
	protected int getFeatureId() {
		return featureId;
	}
}
