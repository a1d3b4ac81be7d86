/*
 * Member injector built around one provider. Each injectMembers call reads that provider again and
 * writes into the nested StepsHolder, not into WizardSteps itself.
 */
package app.core;

/** Sets WizardSteps.StepsHolder.provider from the given provider on every injection. */
public final class WizardSteps_MembersInjector implements MembersInjector2<WizardSteps.StepsHolder> {
    private final Provider<Holder<ActivationStepProvider>> provider;

    public WizardSteps_MembersInjector(Provider<Holder<ActivationStepProvider>> provider) {
        this.provider = provider;
    }

    public static MembersInjector2<WizardSteps.StepsHolder> create(Provider<Holder<ActivationStepProvider>> provider) {
        return new WizardSteps_MembersInjector(provider);
    }

    @Override
    public void injectMembers(WizardSteps.StepsHolder instance) {
        // A null instance throws a NullPointerException.
        instance.provider = provider.get();
    }
}
