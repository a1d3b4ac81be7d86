/*
 * A tab builder for AntiVirusSettingsFragment with a fixed layout. Once the view exists, it only
 * sets the title TextView to the tab's name resource.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;

public final class TmpSettingPage extends FragmentSettingTab<AntiVirusSettingsFragment> {
    /**
     * The tab is supplied by the caller, unlike ScanSettingPage, so one class can serve several
     * tabs.
     */
    public TmpSettingPage(SettingTab settingTab) {
        super(settingTab, AntiVirusSettingsFragment.class, R.layout.kis_fragment_settings_setting_tmp);
    }

    @Override
    public void onViewCreated(AntiVirusSettingsFragment fragment, View view, Bundle bundle) {
        ((TextView) view.findViewById(R.id.setting_item_title_textview)).setText(getTabId().getNameResId());
    }
}
