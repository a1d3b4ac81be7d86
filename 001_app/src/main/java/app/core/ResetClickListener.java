/*
 * Dialog button handler that clears the hidden flag on the shared pulse options, saves them, and
 * then asks the settings panel handler to apply the privacy change. It ignores which button was
 * pressed.
 */
package app.core;

import android.content.DialogInterface;

class ResetClickListener implements DialogInterface.OnClickListener {
    final SettingsPanelHandler controller;

    ResetClickListener(SettingsPanelHandler handler) {
        controller = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PulseOptions settings = OptionRegistry.getPulseOptions();
        settings.setHidden(false);
        settings.saveAll();
        controller.applyPrivacyChange();
    }
}
