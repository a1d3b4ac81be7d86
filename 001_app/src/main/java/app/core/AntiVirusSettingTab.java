/*
 * Declares the anti-virus settings tab. It pairs SettingTabImpl.AntiVirus with
 * AntiVirusSettingsFragment and its layout, and does nothing extra once the fragment view is
 * created.
 */
package app.core;

import android.os.Bundle;
import android.view.View;

import com.evvania.R;
import com.evvania.settings.SettingTabImpl;

public final class AntiVirusSettingTab extends FragmentSettingTab<AntiVirusSettingsFragment> {
    public AntiVirusSettingTab() {
        super(SettingTabImpl.AntiVirus, AntiVirusSettingsFragment.class, R.layout.kis_fragment_settings_setting_antivirus);
    }


    @Override
    public void onViewCreated(AntiVirusSettingsFragment fragment, View view, Bundle savedInstanceState) {
    }
}
