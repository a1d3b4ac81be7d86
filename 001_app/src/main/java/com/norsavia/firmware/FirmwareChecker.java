package com.norsavia.firmware;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * This class provides a method to check the device firmware.
 */
@PublicAPI
public final class FirmwareChecker {

	/**
	 * Each instance owns its own core checker, and checkFirmware only delegates to it.
	 */
	private final app.core.FirmwareChecker checker = new app.core.FirmwareChecker();

	/**
	 * Checks the firmware.
	 *
	 * @return FirmwareCheckResult, describing status
	 */
	public FirmwareCheckResult checkFirmware() {
		return checker.checkFirmware();
	}
}
