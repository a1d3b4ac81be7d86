/*
 * Checks feature 25 for the higher license tier, otherwise feature 24.
 */
package app.core;

public class TierFeatureCheck extends FeatureToggleCheck {
	@Override
	protected int getFeatureId() {
		return LicenseConfig.getInstance().isHigherTier() ? 25 : 24;
	}
}
