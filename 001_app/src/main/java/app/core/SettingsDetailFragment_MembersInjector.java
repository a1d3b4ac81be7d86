package app.core;

/** Sets SettingsDetailFragment.controllerProvider from the given provider on every injection. */
public final class SettingsDetailFragment_MembersInjector implements MembersInjector2<SettingsDetailFragment> {
    private final Provider<Holder<ViewFactory>> provider;

    public SettingsDetailFragment_MembersInjector(Provider<Holder<ViewFactory>> provider) {
        this.provider = provider;
    }

    public static MembersInjector2<SettingsDetailFragment> create(Provider<Holder<ViewFactory>> provider) {
        return new SettingsDetailFragment_MembersInjector(provider);
    }

    @Override
    public void injectMembers(SettingsDetailFragment instance) {
        instance.controllerProvider = provider.get();
    }
}
