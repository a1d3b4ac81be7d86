/*
 * Appends the browser section of the web protection list for the case Target2 picks when there is
 * no default browser or it is unknown. The section holds a hint, the supported browsers, the
 * accessibility browsers with their own message, and then the enable-access and
 * choose-default-browser buttons as needed. Every item added is paired with one itemTypes entry,
 * because the owner looks rows up by index in that parallel list.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.norsavia.NorsaVia;
import com.evvania.R;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class AccessibilityOffBrowserItems
implements BrowserItemBuilder
{
	private final Context context;
	private final Target2 owner;
	private final BrowsersIndexInfo info;

	public
	AccessibilityOffBrowserItems
	(
		Context context,
		Target2 owner,
		BrowsersIndexInfo info
	){
		this.context = context;
		this.owner = owner;
		this.info = info;
	}

	@Override
	public void build( Vector<SettingsItem> settingsItems, List<Integer> itemTypes){
		// Read once so the hint text, the accessibility message, the enabled flag of the
		// accessibility browser rows and the enable button all follow the same state.
		boolean isSettingsSet = NorsaVia.getAccessibility().isSettingsOn();
		String text = isSettingsSet ? this.context.getString(R.string.str_setting_accessibility_on_hint) : this.context.getString(R.string.str_default_supported_browser, ShieldTextHelper.joinAppLabels(this.context,this.info.getSupportedBrowsers()));
		settingsItems.add(new TextItem(text));
		itemTypes.add(5);
		this.owner.addBrowserItems(this.info,settingsItems);
		Collection<ApplicationInfo> remainingBrowsers2 = this.info.getAccessibilityBrowsers();
		if(!isSettingsSet && !remainingBrowsers2.isEmpty()){
			settingsItems.add(new TextItem(this.context.getString(R.string.str_accessibility_off_browsers_message,ShieldTextHelper.joinAppLabels(this.context,remainingBrowsers2))));
			itemTypes.add(6);
		}
		this.owner.addBrowserItems(this.info,settingsItems,isSettingsSet);
		if(!isSettingsSet){
			settingsItems.add(new ButtonSettingsItem(1001,this.context.getString(R.string.str_btn_enable_access),this.owner));
			itemTypes.add(1001);
		}
		// Button ids also serve as row types; the owner's onButtonClick maps 1001 and 1002 to its
		// actions.
		if(this.info.defaultBrowser == null){
			settingsItems.add(new ButtonSettingsItem(1002,this.context.getString(R.string.str_btn_choose_default_browser),this.owner));
			itemTypes.add(1002);
		}
	}
}
