package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.PPItemsStorage;

import java.util.Vector;

import app.core.AppRoot;
import app.core.CaptionItem;
import app.core.CaptionSettingsItem;
import app.core.ClickableSettingsItem;
import app.core.ClickableTextSettingsItem;
import app.core.EventListener;
import app.core.EventRegistry;
import app.core.FeatureAvailability;
import app.core.MainThreadListener;
import app.core.OptionRegistry;
import app.core.PermissionChecker;
import app.core.PermissionHelper;
import app.core.PrivacyProtectionEvent;
import app.core.PulseOptions;
import app.core.SecretCodePanel;
import app.core.SettingsItem;
import app.core.ToggleItem;

/**
 * Item positions are fixed by createDefaultView and shared by formatText, refreshItem, isEnabled
 * and isSecretCodeVisible: 2 is the toggle, 3 the options entry and 5 the hidden-contacts count.
 */
public class PrivacyProtectionDetailPanel extends SecretCodePanel {
    private PulseOptions privacySettings = OptionRegistry.getPulseOptions();
    private final EventRegistry eventBus = new EventRegistry(AppRoot.getSettings());

    public PrivacyProtectionDetailPanel(LayoutInflater layoutInflater, Fragment fragment) {
        super(layoutInflater, fragment);
        // The listener is registered through MainThreadListener.forFragment and tied to this
        // panel's fragment.
        this.eventBus.register(PrivacyProtectionEvent.class, MainThreadListener.forFragment(fragment, new PrivacyProtectionEventListener()));
    }

    final class PrivacyProtectionEventListener implements EventListener<PrivacyProtectionEvent> {
        private PrivacyProtectionEventListener() {
        }

        @Override
        public void onEvent(PrivacyProtectionEvent event) {
            // Only Enabled and Disabled refresh the toggle and the counter. Every other state is
            // ignored.
            switch (event.getValue()) {
                case Enabled:
                case Disabled:
                    PrivacyProtectionDetailPanel.this.isSecretCodeVisible();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public View createDefaultView() {
        // Changing this order shifts the indices 2, 3 and 5 used throughout the class.
        this.items = new Vector<>();
        this.items.add(new CaptionItem(this.context.getString(R.string.str_array_hint_pp_settings_title), this.context.getString(R.string.str_array_hint_pp_settings_body), null, false));
        this.items.add(new CaptionSettingsItem());
        // The toggle's checked state is read back from isCompact(), so it follows the stored
        // setting rather than the last tap.
        this.items.add(new ToggleItem(this.context.getString(R.string.str_main_menu_pp_title), formatText(2, null), this.privacySettings.isCompact(), new ToggleItem.Checkable2() {
            @Override
            public boolean isChecked() {
                return PrivacyProtectionDetailPanel.this.privacySettings.isCompact();
            }
        }));
        this.items.add(new ClickableSettingsItem(this.context.getString(R.string.str_main_menu_pp_options), null, new SettingsItem.Checkable2() {
            @Override
            public boolean isChecked() {
                // The options entry shows as checked while the storage holds at least one entry.
                return !PPItemsStorage.getInstance().isEmpty();
            }
        }));
        this.items.add(new CaptionSettingsItem(this.context.getString(R.string.str_main_menu_pp_contacts_list)));
        this.items.add(new ClickableTextSettingsItem(this.context.getString(R.string.str_pp_hidden_contacts_item), null, formatText(5, null)));
        View inflate = this.layoutInflater.inflate(R.layout.kts_settings_detail_description, null);
        bindList(inflate, this.items);
        // This runs after bindList so the text and check updates reach items that are already
        // bound.
        refreshSecretCode();
        return inflate;
    }

    @Override
    public void onSettingsUpdated() {
        super.onSettingsUpdated();
        isSecretCodeVisible();
    }

    /**
     * Reloads the hidden-contacts count and the toggle text and state from storage and settings,
     * then redraws. It is called on events, on settings updates and on secret-code changes.
     */
    private void isSecretCodeVisible() {
        setItemText(5, null, formatText(5, null));
        setItemText(2, formatText(2, null));
        setItemChecked(2, this.privacySettings.isCompact());
        refreshItems();
    }

    @Override
    public void onSecretCodeStateChanged(boolean isSecretCodeEnabled) {
        super.onSecretCodeStateChanged(isSecretCodeEnabled);
        isSecretCodeVisible();
    }

    @Override
    public String formatText(int item, String defaultString) {
        String string = null;
        switch (item) {
            case 2:
                // Use the toggle state once the items exist, otherwise the stored setting
                string = this.context.getString(!(this.items != null && this.items.size() > item ? isItemChecked(item) : this.privacySettings.isCompact()) ? R.string.str_main_menu_pp_data_shown : R.string.str_main_menu_pp_data_hidden);
                break;
            case 5:
                string = String.valueOf(PPItemsStorage.getInstance().itemsInStorage());
                break;
        }
        return string;
    }

    @Override
    public void refreshItem(int i) {
        switch (i) {
            case 2:
                // Without phone permissions a tap opens the wizard, and no mode-change event is
                // sent.
                if (!PermissionChecker.hasPermissions(this.fragment.getActivity(), PermissionHelper.phonePermissions)) {
                    WizardActivity.start(this.fragment.getActivity(), 0);
                    break;
                } else {
                    AppRoot.getSettings().post(UiEventType.ChangePrivacyProtectionMode.newEvent());
                    break;
                }
            case 3:
                ((SettingsGroupsFragment) this.fragment.getFragmentManager().findFragmentById(R.id.titles)).selectGroup(11);
                break;
            case 5:
                AppRoot.getSettings().post(UiEventType.OpenPrivacyProtectionHiddenContacts.newEvent());
                break;
        }
    }

    @Override
    public String getTitle() {
        return this.context.getString(R.string.str_main_menu_pp_title);
    }

    @Override
    public int getHelpResId() {
        return R.raw.kis_71874;
    }

    @Override
    public int getSettingsId() {
        return 15;
    }

    @Override
    public void refreshSecretCode() {
        isSecretCodeVisible();
    }

    @Override
    public Dialog createDialog(int dialogId) {
        return null;
    }

    /**
     * True only when the feature is available, phone permissions are granted and the options are
     * locked.
     */
    @Override
    public boolean isSecretCodeEnabled() {
        return updateActivityTitle();
    }

    @Override
    public boolean isEnabled(int item) {
        boolean z = true;
        switch (item) {
            // An empty storage or no selected flag blocks switching on and shows a toast.
            // Switching off still passes while isCompact() is true, because the toast is shown but
            // true is returned.
            case 2:
                if (PPItemsStorage.getInstance().isEmpty()) {
                    Toast.makeText(this.app, R.string.str_main_menu_pp_data_nothing_to_hide, 1).show();
                    z = false;
                } else if (!this.privacySettings.hasAnyFlag()) {
                    Toast.makeText(this.app, R.string.str_main_menu_pp_data_nothing_is_selected_in_settings, 1).show();
                    z = false;
                }
                return z || OptionRegistry.getPulseOptions().isCompact();
            default:
                return super.isEnabled(item);
        }
    }

    /**
     * This is static and uses the application context, so it needs no panel instance.
     */
    public static boolean updateActivityTitle() {
        boolean isAvailable = FeatureAvailability.isAvailable();
        boolean hasPrivacyProtectionPermissions = PermissionChecker.hasPermissions(KMSApplication.appContext, PermissionHelper.phonePermissions);
        boolean isLocked = OptionRegistry.getPulseOptions().isLocked();
        return isAvailable && hasPrivacyProtectionPermissions && isLocked;
    }
}
