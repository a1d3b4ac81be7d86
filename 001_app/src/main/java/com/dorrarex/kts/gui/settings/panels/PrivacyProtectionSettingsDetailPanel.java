package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;

import java.util.Vector;

import app.core.CheckBoxSettingsItem;
import app.core.ClickableSettingsItem;
import app.core.LicenseQuery;
import app.core.OptionRegistry;
import app.core.PulseOptions;
import app.core.SettingsDetailBase;
import app.core.AlertDialog2;
import app.core.SettingsItem;

/**
 * Items are: 0 what to hide, 1 auto-hide time, 2 the checkbox stored as option 8.
 */
public class PrivacyProtectionSettingsDetailPanel extends SettingsDetailBase {
    private static final byte[] encodedBytes = {81, -54, 87, 110, 0};
    private static int sentinelValue = 23;
    /**
     * Positions must match the auto_hide_times array, since the dialog's choice index is used
     * directly here. Position 0 shows the "off" text instead of its value.
     */
    private static final int[] AUTO_HIDE_TIMES = {-1, 0, 5, 10, 15, 30};
    private int selectedAutoHideIndex = 1;
    /**
     * The flags follow the order of the what_hide labels and are stored as options 2 to 5.
     */
    private boolean[] itemsToHide = new boolean[4];
    private PulseOptions privacySettings = OptionRegistry.getPulseOptions();

    public PrivacyProtectionSettingsDetailPanel(LayoutInflater layoutInflater, Fragment fragment) {
        super(layoutInflater, fragment);
    }

    @Override
    public String formatText(int item, String defaultString) {
        String str = null;
        switch (item) {
            case 0:
                // Selected labels are joined in array order. For example, flags {true, false,
                // true, false} give label 0, the separator, then label 2. With no flag set, the
                // "nothing" text is shown.
                for (int i = 0; i < 4; i++) {
                    if (this.itemsToHide[i]) {
                        if (str == null) {
                            str = this.context.getResources().getStringArray(R.array.what_hide)[i];
                        } else {
                            str = str + decodeString(encodedBytes[4] - 1, encodedBytes[4], encodedBytes[4]).intern() + this.context.getResources().getStringArray(R.array.what_hide)[i];
                        }
                    }
                }
                if (str == null) {
                    str = this.context.getString(R.string.str_pp_settings_item4_subtitle_nothing);
                }
                break;
            case 1:
                if (this.selectedAutoHideIndex == 0) {
                    str = this.context.getString(R.string.str_pp_settings_item1_subtitle_off);
                    break;
                } else {
                    // defaultString must hold one integer placeholder. For example, index 3
                    // formats 10.
                    str = String.format(defaultString, Integer.valueOf(AUTO_HIDE_TIMES[this.selectedAutoHideIndex]));
                    break;
                }
            default:
                str = defaultString;
                break;
        }
        return str;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        // Settings are loaded before the items are built, so formatText sees the stored flags and
        // timeout.
        loadSettings();
        // One checker is shared by all three items, and each reports isSecretCodeAllowed() as its
        // checked state.
        PrivacyModeAvailabilityChecker privacyModeAvailabilityChecker = new PrivacyModeAvailabilityChecker();
        this.items = new Vector<>(3);
        this.items.add(new ClickableSettingsItem(this.context.getString(R.string.str_pp_settings_item4_title), formatText(0, null), privacyModeAvailabilityChecker));
        this.items.add(new ClickableSettingsItem(this.context.getString(R.string.str_pp_settings_item1_title), formatText(1, this.context.getString(R.string.str_pp_settings_item1_subtitle)), privacyModeAvailabilityChecker));
        this.items.add(new CheckBoxSettingsItem(this.context.getString(R.string.str_pp_settings_item2_title), this.context.getString(R.string.str_pp_settings_item2_subtitle), this.privacySettings.isVerbose(), privacyModeAvailabilityChecker));
        View inflate = this.layoutInflater.inflate(R.layout.kts_settings_detail_description, null);
        bindList(inflate, this.items);
        // This runs after bindList because it changes items that are already bound.
        applyAvailability();
        return inflate;
    }

    @Override
    public void refreshItems() {
        super.refreshItems();
        // The base's refresh (run after createContentView too) enables each clickable row again.
        applyAvailability();
    }

    private void applyAvailability() {
        LicenseQuery license = this.app.getLicenseController().getLicense();
        if (!license.hasFlag(21)) {
            setItemSelected(1, false);
            setItemSelected(2, false);
        }
        if (license.isEnabled()) {
            setItemSelected(0, false);
        }
    }

    private void loadSettings() {
        this.itemsToHide[0] = this.privacySettings.isTrace();
        this.itemsToHide[1] = this.privacySettings.isDebug();
        this.itemsToHide[2] = this.privacySettings.isLarge();
        this.itemsToHide[3] = this.privacySettings.isRelaxed();
        // The timeout is cast to int and matched exactly. With no match the index stays at its
        // previous value, which is 1 at first.
        int i = 0;
        while (true) {
            if (i >= AUTO_HIDE_TIMES.length) {
                break;
            } else if ((int) this.privacySettings.getTimeout() == AUTO_HIDE_TIMES[i]) {
                this.selectedAutoHideIndex = i;
                break;
            } else {
                i++;
            }
        }
    }

    @Override
    public Dialog createDialog(int id) {
        AlertDialog2 dialog = null;
        switch (id) {
            case 1:
                SelectAutoHideTimeDialogListener selectAutoHideTimeDialogListener = new SelectAutoHideTimeDialogListener();
                dialog = new AlertDialog2.Builder(this.context).setMessage(R.string.str_pp_autohide_title).setSingleChoiceItems(R.array.auto_hide_times, this.selectedAutoHideIndex, selectAutoHideTimeDialogListener).setNegativeButton(R.string.str_pp_autohide_cancel, null).create();
                break;
            case 2:
                // The dialog edits a copy, so Cancel leaves itemsToHide untouched. Only Save
                // adopts the copy.
                boolean[] selection = new boolean[4];
                System.arraycopy(this.itemsToHide, 0, selection, 0, 4);
                ItemsToHideDialogListener itemsToHideDialogListener = new ItemsToHideDialogListener(selection);
                dialog = new AlertDialog2.Builder(this.context).setMessage(R.string.str_pp_whathide_title).setMultiChoiceItems(R.array.what_hide, selection, itemsToHideDialogListener).setNegativeButton(R.string.str_pp_whathide_cancel, itemsToHideDialogListener).setPositiveButton(R.string.str_pp_whathide_save, itemsToHideDialogListener).create();
                break;
        }
        return dialog;
    }

    @Override
    public void refreshItem(int i) {
        switch (i) {
            case 0:
                // These ids match the createDialog cases: 2 is what to hide and 1 is the auto-hide
                // time.
                onError(2);
                return;
            case 1:
                onError(1);
                return;
            case 2:
                boolean isItemChecked = isItemChecked(2);
                // The checkbox state is saved as soon as it is toggled.
                this.privacySettings.setValue(8, Boolean.valueOf(isItemChecked));
                this.privacySettings.saveAll();
                GA.七難(isItemChecked);
                return;
            default:
                return;
        }
    }

    class ItemsToHideDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {
        private boolean[] selectedItems;

        public ItemsToHideDialogListener(boolean[] selected) {
            this.selectedItems = selected;
        }

        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // -1 and -2 are the positive and negative buttons of DialogInterface.
            if (which == -1) {
                saveSelection();
                PrivacyProtectionSettingsDetailPanel.this.setItemText(0, PrivacyProtectionSettingsDetailPanel.this.formatText(0, null));
                dialog.dismiss();
            }
            if (which == -2) {
                PrivacyProtectionSettingsDetailPanel.this.setStatusCode(2);
            }
        }

        private void saveSelection() {
            // The dialog's array becomes the panel state, then all four options are written and
            // saved in one call.
            PrivacyProtectionSettingsDetailPanel.this.itemsToHide = this.selectedItems;
            PrivacyProtectionSettingsDetailPanel.this.privacySettings.setValue(2, Boolean.valueOf(PrivacyProtectionSettingsDetailPanel.this.itemsToHide[0]));
            PrivacyProtectionSettingsDetailPanel.this.privacySettings.setValue(3, Boolean.valueOf(PrivacyProtectionSettingsDetailPanel.this.itemsToHide[1]));
            PrivacyProtectionSettingsDetailPanel.this.privacySettings.setValue(4, Boolean.valueOf(PrivacyProtectionSettingsDetailPanel.this.itemsToHide[2]));
            PrivacyProtectionSettingsDetailPanel.this.privacySettings.setValue(5, Boolean.valueOf(PrivacyProtectionSettingsDetailPanel.this.itemsToHide[3]));
            PrivacyProtectionSettingsDetailPanel.this.privacySettings.saveAll();
        }
    }

    class SelectAutoHideTimeDialogListener implements DialogInterface.OnClickListener {
        private SelectAutoHideTimeDialogListener() {
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Picking the current choice saves nothing and does not dismiss the dialog.
            if (which != PrivacyProtectionSettingsDetailPanel.this.selectedAutoHideIndex) {
                PrivacyProtectionSettingsDetailPanel.this.selectedAutoHideIndex = which;
                // The stored option is the value from AUTO_HIDE_TIMES, not the index. For example,
                // choice 4 stores 15.
                long j = PrivacyProtectionSettingsDetailPanel.AUTO_HIDE_TIMES[PrivacyProtectionSettingsDetailPanel.this.selectedAutoHideIndex];
                PrivacyProtectionSettingsDetailPanel.this.privacySettings.setValue(9, Long.valueOf(j));
                PrivacyProtectionSettingsDetailPanel.this.privacySettings.saveAll();
                PrivacyProtectionSettingsDetailPanel.this.setItemText(1, PrivacyProtectionSettingsDetailPanel.this.formatText(1, PrivacyProtectionSettingsDetailPanel.this.context.getString(R.string.str_pp_settings_item1_subtitle)));
                dialogInterface.dismiss();
                GA.難經本義(j);
            }
        }
    }

    class PrivacyModeAvailabilityChecker implements SettingsItem.Checkable2 {
        private PrivacyModeAvailabilityChecker() {
        }

        @Override
        public boolean isChecked() {
            return PrivacyProtectionSettingsDetailPanel.this.isSecretCodeAllowed();
        }
    }

    @Override
    public void onSecretCodeStateChanged(boolean isSecretCodeEnabled) {
        super.onSecretCodeStateChanged(isSecretCodeEnabled);
        refreshItems();
    }

    @Override
    public boolean isSecretCodeAllowed() {
        return !this.privacySettings.isCompact();
    }

    @Override
    public int getHelpResId() {
        return R.raw.kis_71874;
    }

    @Override
    public String getTitle() {
        return this.context.getString(R.string.str_pp_settings_title);
    }

    @Override
    public int getSettingsId() {
        return 16;
    }

    // Rebuilds a string from the encoded byte table
    private static String decodeString(int offset, int count, int seed) {
        int size = count * 3 + 2;
        int value = (seed * 3) + 44;
        int index = -1;
        byte[] source = encodedBytes;
        int position = offset + 4;
        byte[] result = new byte[size];
        int last = size - 1;
        if (source == null) {
            value = (position + last) - 12;
        }
        while (true) {
            index++;
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            position++;
            value = (value + source[position]) - 12;
        }
    }
}
