/*
 * Builder for the Scan settings tab. Once the KisSettingListFragment's view exists, it fills the
 * fragment with three group headers, each followed by setting rows for the current option-registry
 * version, and installs a SelectableListAdapter over that list. Each row comes from
 * SettingsNavigator.createSettingPage, which throws IllegalArgumentException when the registry has
 * no entry for an item or no provider matches.
 */
package app.core;

import android.os.Bundle;
import android.view.View;

import com.evvania.R;
import com.evvania.settings.KisSettingListFragment;
import com.evvania.settings.SettingTabImpl;

import java.util.ArrayList;
import java.util.List;

public final class ScanSettingPage extends FragmentSettingTab<KisSettingListFragment> {
    public ScanSettingPage() {
        super(SettingTabImpl.Scan, KisSettingListFragment.class, R.layout.kis_fragment_settings_setting_scan);
    }

    @Override
    public void onViewCreated(KisSettingListFragment kisSettingListFragment, View view, Bundle bundle) {
        List arrayList = new ArrayList();
        arrayList.add(new GroupTitleSettingItem(Integer.valueOf(R.string.str_av_scan_params_scan_area_title)));
        // Item 0 is the checked object types choice, placed under the scan area header.
        arrayList.add(SettingsNavigator.createSettingPage(OptionRegistry.getInstance().getVersion(), 0));
        arrayList.add(new GroupTitleSettingItem(Integer.valueOf(R.string.str_av_scan_params_threat_action_title)));
        // Items 1 and 2 are the cure option and the virus action choice, placed under the threat
        // action header.
        arrayList.add(SettingsNavigator.createSettingPage(OptionRegistry.getInstance().getVersion(), 1));
        arrayList.add(SettingsNavigator.createSettingPage(OptionRegistry.getInstance().getVersion(), 2));
        arrayList.add(new GroupTitleSettingItem(Integer.valueOf(R.string.str_av_scan_params_autoscan_title)));
        // Under the autoscan header the order is 3, 5, 4, which shows the scan mode, then the day,
        // then the time. This follows getProvider's mapping, not numeric order.
        arrayList.add(SettingsNavigator.createSettingPage(OptionRegistry.getInstance().getVersion(), 3));
        arrayList.add(SettingsNavigator.createSettingPage(OptionRegistry.getInstance().getVersion(), 5));
        arrayList.add(SettingsNavigator.createSettingPage(OptionRegistry.getInstance().getVersion(), 4));
        ItemListAdapter.setupFragment(kisSettingListFragment, new SelectableListAdapter(kisSettingListFragment.getActivity(), arrayList));
    }
}
