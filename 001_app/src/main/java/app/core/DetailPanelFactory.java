/*
 * Maps a settings menu id to a newly built detail panel, handing the same inflater and host
 * fragment to each panel's constructor. Ids 0 to 20 each yield a panel, and 6 and 19 share
 * AdditionalDetailPanel. Every other id yields null, so callers must check the result before using
 * it.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.dorrarex.kts.gui.settings.panels.ActivationCodeEnterPanel;
import com.dorrarex.kts.gui.settings.panels.AdditionalDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntispamDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntitheftDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntitheftSimWatchSettingsPanel;
import com.dorrarex.kts.gui.settings.panels.AntitheftSmsCommandsPanel;
import com.dorrarex.kts.gui.settings.panels.AntitheftWePortalDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntivirusDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntivirusMonitorDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntivirusQuarantineDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntivirusScanDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntivirusUpdateDetailPanel;
import com.dorrarex.kts.gui.settings.panels.LicenseDetailPanel;
import com.dorrarex.kts.gui.settings.panels.PrivacyProtectionDetailPanel;
import com.dorrarex.kts.gui.settings.panels.PrivacyProtectionSettingsDetailPanel;
import com.dorrarex.kts.gui.settings.panels.ReportsDetailPanel;
import com.dorrarex.kts.gui.settings.panels.UcpChooseKeyPanel;
import com.dorrarex.kts.gui.settings.panels.WatchInfoPanel;

public class DetailPanelFactory {
    /**
     * Builds a new panel on every call and caches nothing. For example, menuId 9 gives an
     * AntivirusUpdateDetailPanel, while menuId 1001, which MenuItemIds.buildIds also produces,
     * gives null.
     */
    public static SettingsDetailBase createPanel(LayoutInflater inflater, int menuId,
            Fragment fragment) {

        switch (menuId) {
            case 0:
                return new AntivirusDetailPanel(inflater, fragment);
            case 1:
                return new PrivacyProtectionDetailPanel(inflater, fragment);
            case 2:
                return new AntitheftDetailPanel(inflater, fragment);
            case 3:
                return new AntispamDetailPanel(inflater, fragment);
            case 4:
                return new Target2(inflater, fragment);
            case 5:
                return new SmsProtectionSettings(inflater, fragment);
            case 6:
            // Two menu ids lead to the same panel type, so ids 6 and 19 show the same content in
            // separate instances.
            case 19:
                return new AdditionalDetailPanel(inflater, fragment);
            case 7:
                return new AntivirusMonitorDetailPanel(inflater, fragment);
            case 8:
                return new AntivirusScanDetailPanel(inflater, fragment);
            case 9:
                return new AntivirusUpdateDetailPanel(inflater, fragment);
            case 10:
                return new AntivirusQuarantineDetailPanel(inflater, fragment);
            case 11:
                return new PrivacyProtectionSettingsDetailPanel(inflater, fragment);
            case 12:
                return new AntitheftWePortalDetailPanel(inflater, fragment);
            case 13:
                return new AntitheftSimWatchSettingsPanel(inflater, fragment);
            case 14:
                return new AntitheftSmsCommandsPanel(inflater, fragment);
            case 15:
                return new ReportsDetailPanel(inflater, fragment);
            case 16:
                return new LicenseDetailPanel(inflater, fragment);
            case 17:
                return new ActivationCodeEnterPanel(inflater, fragment);
            case 18:
                return new UcpChooseKeyPanel(inflater, fragment);
            case 20:
                return new WatchInfoPanel(inflater, fragment);
            // Covers negative ids, 1001, and every id from 21 up, which includes the extra ids and
            // the trailing id that MenuItemIds appends.
            default:
                // No detail panel for this menu id
                return null;
        }

    }
}
