/*
 * Member injector for AdditionalDetailPanel, built by create or by the constructor around one
 * provider.
 */
package com.dorrarex.kts.gui.settings.panels;

import app.core.ConfirmAction;
import app.core.MembersInjector2;
import app.core.Provider;
import app.core.Session3;

/** Sets AdditionalDetailPanel.confirmAction from the given provider on every injection. */
public final class AdditionalDetailPanel_MembersInjector implements MembersInjector2<AdditionalDetailPanel> {
    private final Provider<Session3<ConfirmAction>> provider;

    public AdditionalDetailPanel_MembersInjector(Provider<Session3<ConfirmAction>> provider) {
        this.provider = provider;
    }

    public static MembersInjector2<AdditionalDetailPanel> create(Provider<Session3<ConfirmAction>> provider) {
        return new AdditionalDetailPanel_MembersInjector(provider);
    }

    @Override
    public void injectMembers(AdditionalDetailPanel instance) {
        // Asks the provider again on each call, so each panel gets whatever the provider returns
        // at that moment.
        instance.confirmAction = provider.get();
    }
}
