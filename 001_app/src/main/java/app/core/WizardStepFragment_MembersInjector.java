/*
 * Member injector built by create or by its constructor around one provider. Because injectMembers
 * reads the provider anew on each call, whether fragments share a holder depends on that provider.
 */
package app.core;

/** Sets WizardStepFragment.wizardStyleHolder from the given provider on every injection. */
public final class WizardStepFragment_MembersInjector implements MembersInjector2<WizardStepFragment> {
    private final Provider<Holder<ActivationStepProvider>> provider;

    public WizardStepFragment_MembersInjector(Provider<Holder<ActivationStepProvider>> provider) {
        this.provider = provider;
    }

    public static MembersInjector2<WizardStepFragment> create(Provider<Holder<ActivationStepProvider>> provider) {
        return new WizardStepFragment_MembersInjector(provider);
    }

    @Override
    public void injectMembers(WizardStepFragment instance) {
        // A null instance fails here with a NullPointerException.
        instance.wizardStyleHolder = provider.get();
    }
}
