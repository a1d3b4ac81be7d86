package com.evvania.gui;

/** A system settings screen IncompatibleAppsSetupActivity may open: its class and whether it takes the device admin to remove. */
public class ComponentSpec {
	public final String componentName;
	public final boolean requiresAdmin;

	public ComponentSpec(String componentName, boolean requiresAdmin) {
		this.componentName = componentName;
		this.requiresAdmin = requiresAdmin;
	}
}
