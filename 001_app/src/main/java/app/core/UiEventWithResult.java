/*
 * Wraps a UI event type together with an untyped payload and offers typed getters. Each getter
 * first calls requireValue with the event type it expects and then casts the payload. The key
 * passed to the superclass is always 0.
 */
package app.core;

import com.evvania.UiEventType;
import com.evvania.antivirus.AntivirusScanType;
import com.evvania.permissions.KisaComponent;

public final class UiEventWithResult extends KeyedSetting<Integer, UiEventType> {

    public UiEventWithResult(final UiEventType action, Object result) {
        super(0, action, result);
    }

    public SettingTab getSettingsTarget() {
        requireValue(UiEventType.SettingClicked);
        return (SettingTab)getPayload();
    }

    public AntivirusScanType getScanType() {
        requireValue(UiEventType.TypedScanRequested);
        return (AntivirusScanType)getPayload();
    }

    public boolean isAntiTheftPortalOpened() {
        requireValue(UiEventType.OpenAntiTheftPortal);
        return (Boolean)getPayload();
    }

    public int getHelpResult() {
        requireValue(UiEventType.OpenHelp);
        // Unboxing throws NullPointerException when the payload is null.
        return (Integer)getPayload();
    }

    public boolean isSafeBrowserOpened() {
        requireValue(UiEventType.OpenSafeBrowser);
        Object installed = getPayload();
        // Unlike the other Boolean getters, a null or non-Boolean payload yields false here
        // instead of throwing.
        return installed instanceof Boolean && (Boolean)installed;
    }

    public boolean isAntispamContactsBlocked() {
        requireValue(UiEventType.OpenAntispamBlockedContacts);

        Boolean blocked = (Boolean)getPayload();

        // The cast above still throws on a non-Boolean payload, but a null payload gives false.
        return Boolean.TRUE.equals(blocked);
    }

    public int getPremiumWizardResult() {
        requireValue(UiEventType.OpenPremiumWizard);
        return (Integer)getPayload();
    }

    public KisaComponent getPermissionComponent() {
        requireValue(UiEventType.AskPermissions);
        return (KisaComponent)getPayload();
    }
}
