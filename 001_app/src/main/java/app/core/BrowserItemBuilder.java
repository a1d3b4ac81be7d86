/*
 * Contract for appending browser rows together with their matching type entries, in step.
 */
package app.core;

import java.util.List;
import java.util.Vector;

public
interface
BrowserItemBuilder{

	void build(
		Vector< SettingsItem > items,
		List< Integer > itemTypes
	);

}
