/*
 * Fills a settings list for the browser screen. It adds a heading with the default browser's app
 * label and that browser's own item, then either a message listing the supported browsers or a
 * hint, the provider-added browser items and action buttons. As items are added, it appends
 * integer attribute codes to a second list.
 */
package app.core;

import android.content.Context;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.norsavia.NorsaVia;
import com.evvania.R;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class BrowserSettingsItemsBuilder implements BrowserItemBuilder {
    private final BrowsersIndexInfo browserInfo;
    private final Context context;
    private final Target2 settingsProvider;

    public BrowserSettingsItemsBuilder(Context context, Target2 settingsProvider, BrowsersIndexInfo browserInfo) {
        this.context = context;
        this.settingsProvider = settingsProvider;
        this.browserInfo = browserInfo;
    }

    @Override
    public void build(Vector<SettingsItem> settingsItems, List<Integer> attributes) {
        CharSequence label = this.context.getPackageManager().getApplicationLabel(this.browserInfo.defaultBrowser.resolveInfo.activityInfo.applicationInfo);
        String title = this.context.getString(R.string.str_default_supported_with_accessibility_browser, new Object[]{label});
        settingsItems.add(new TextItem(title));
        attributes.add(5);
        settingsItems.add(new BrowserSettingsItem(this.context, this.browserInfo.defaultBrowser.resolveInfo.activityInfo.applicationInfo, false, true));
        attributes.add(6);
        // When no browser is supported either directly or through accessibility, the list ends
        // with a message built from the supported_browsers string array, joined by StringUtils2,
        // and no buttons.
        if (this.browserInfo.getSupportedBrowsers().isEmpty() && this.browserInfo.getAccessibilityBrowsers().isEmpty()) {
            String[] browsers = this.context.getResources().getStringArray(R.array.supported_browsers);
            settingsItems.add(new TextItem(this.context.getString(R.string.str_setting_no_supported_browsers, StringUtils2.joinList(Arrays.asList(browsers)))));
            attributes.add(6);
            return;
        }
        settingsItems.add(new TextItem(this.context.getString(R.string.str_setting_set_browser_hint)));
        attributes.add(6);
        // Read once, so the browser items and the enable-access button agree on the same setting
        // state.
        boolean isProfileProtectionOn = NorsaVia.getAccessibility().isSettingsOn();
        this.settingsProvider.addBrowserItems(this.browserInfo, settingsItems);
        this.settingsProvider.addBrowserItems(this.browserInfo, settingsItems, isProfileProtectionOn);
        // The enable-access button (id 1001) appears only while that setting is off. The
        // default-browser button (id 1002) is always added, and both buttons are given
        // settingsProvider.
        if (!isProfileProtectionOn) {
            settingsItems.add(new ButtonSettingsItem(1001, this.context.getString(R.string.str_btn_enable_access), this.settingsProvider));
            attributes.add(1001);
        }
        settingsItems.add(new ButtonSettingsItem(1002, this.context.getString(R.string.str_btn_choose_default_browser), this.settingsProvider));
        attributes.add(1002);
    }
}
