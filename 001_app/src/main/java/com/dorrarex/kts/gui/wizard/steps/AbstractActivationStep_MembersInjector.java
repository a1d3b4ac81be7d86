/*
 * Fills the productHost field of an AbstractActivationStep from a provider whenever an instance is
 * injected.
 */
package com.dorrarex.kts.gui.wizard.steps;

import app.core.MembersInjector2;
import app.core.ProductHost;
import app.core.Provider;
import app.core.Session3;

/** Sets AbstractActivationStep.productHost from the given provider on every injection. */
public final class AbstractActivationStep_MembersInjector implements MembersInjector2<AbstractActivationStep> {
    private final Provider<Session3<ProductHost>> provider;

    public AbstractActivationStep_MembersInjector(Provider<Session3<ProductHost>> provider) {
        this.provider = provider;
    }

    public static MembersInjector2<AbstractActivationStep> create(Provider<Session3<ProductHost>> provider) {
        return new AbstractActivationStep_MembersInjector(provider);
    }

    @Override
    public void injectMembers(AbstractActivationStep instance) {
        // Calls get again on each injection, so what each step receives depends on the provider.
        instance.productHost = provider.get();
    }
}
