/*
 * Checks feature 10 when the device type is 0, otherwise feature 11.
 */
package app.core;

import com.evvania.kmsshared.Utils;

public class ModeFeatureCheck extends FeatureToggleCheck {
	
	@Override
	protected int getFeatureId() {
		return Utils.getDeviceType() == 0 ? 10 : 11;
	}
}
