/*
 * Appends the browser section when the default browser has SUPPORTED_WITH_ACCESSIBILITY status.
 * The section holds a message naming the accessibility browsers, those browsers shown disabled,
 * the enable-access button, a hint and the supported browsers, plus a choose-default-browser
 * button while accessibility settings are off. Each added item gets one itemTypes entry at the
 * same position.
 */
package app.core;

import android.content.Context;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.norsavia.NorsaVia;
import com.evvania.R;

import java.util.List;
import java.util.Vector;

public class AccessibilityOnBrowserItems
implements BrowserItemBuilder
{
	private final Context context;
	private final Target2 owner;
	private final BrowsersIndexInfo info;

	public
	AccessibilityOnBrowserItems(
		Context context,
		Target2 owner,
		BrowsersIndexInfo info
	){
		this.context = context;
		this.owner = owner;
		this.info = info;
	}

	@Override
	public
	void build(
		Vector< SettingsItem > items,
		List< Integer > itemTypes
	){
		String str = this.context.getString(R.string.str_accessibility_off_browsers_message,ShieldTextHelper.joinAppLabels(this.context, this.info.getAccessibilityBrowsers()));
		items.add(new TextItem(str));
		itemTypes.add(5);
		// Passing false marks every accessibility browser row as not enabled, whatever the current
		// accessibility state.
		this.owner.addBrowserItems(this.info,items,false);
		items.add(new ButtonSettingsItem(1001,this.context.getString(R.string.str_btn_enable_access),this.owner));
		itemTypes.add(1001);
		items.add(new TextItem(this.context.getString(R.string.str_setting_set_browser_hint)));
		itemTypes.add(6);
		this.owner.addBrowserItems(this.info,items);
		if( !NorsaVia.getAccessibility().isSettingsOn() ){
			items
			.add(
				new ButtonSettingsItem(
					1002,
					this.context.getString(
						R.string.str_btn_choose_default_browser
					),
					this.owner
				)
			);
			itemTypes.add(1002);
		}
	}
}
