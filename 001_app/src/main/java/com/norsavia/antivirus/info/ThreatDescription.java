package com.norsavia.antivirus.info;

import com.dorrarex.components.utils.annotations.PublicAPI;

import app.core.Preferences;

/**
 * The class that can be used to find out the additional information about the threats found.
 */
@PublicAPI
public final class ThreatDescription {

	/**
	 * Source of the threat descriptions.
	 */
	private static Preferences describer = Preferences.getInstance();

	/**
	 * Private constructor.
	 */
	private ThreatDescription() {
	}


	/**
	 * Returns additional information about the threat found.
	 * 
	 * @param threatName Name of the found threat.
	 * @return Threat description.
	 */
	public static String getThreatDescription(String threatName) {
		// Every call goes through one shared Preferences instance, which is fetched once when the
		// class loads.
		return describer.lookup(threatName);
	}


}
