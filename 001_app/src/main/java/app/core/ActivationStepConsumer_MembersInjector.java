package app.core;

/** Sets ActivationStepConsumer.stepProvider from the given provider on every injection. */
public final class ActivationStepConsumer_MembersInjector implements MembersInjector2<ActivationStepConsumer> {
    private final Provider<Session3<ActivationStepProvider>> provider;

    public ActivationStepConsumer_MembersInjector(Provider<Session3<ActivationStepProvider>> provider) {
        this.provider = provider;
    }

    public static MembersInjector2<ActivationStepConsumer> create(Provider<Session3<ActivationStepProvider>> provider) {
        return new ActivationStepConsumer_MembersInjector(provider);
    }

    @Override
    public void injectMembers(ActivationStepConsumer instance) {
        instance.stepProvider = provider.get();
    }
}
