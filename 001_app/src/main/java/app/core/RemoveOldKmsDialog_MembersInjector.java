/*
 * Member injector for RemoveOldKmsDialog: the constructor or create keeps a provider of the
 * checker holder, and injectMembers asks that provider each time it fills an instance.
 */
package app.core;

import com.evvania.custom.CustomIncompatiblePackages;

/** Sets RemoveOldKmsDialog.checker from the given provider on every injection. */
public final class RemoveOldKmsDialog_MembersInjector implements MembersInjector2<RemoveOldKmsDialog> {
    private final Provider<Holder<CustomIncompatiblePackages>> provider;

    public RemoveOldKmsDialog_MembersInjector(Provider<Holder<CustomIncompatiblePackages>> provider) {
        this.provider = provider;
    }

    public static MembersInjector2<RemoveOldKmsDialog> create(Provider<Holder<CustomIncompatiblePackages>> provider) {
        return new RemoveOldKmsDialog_MembersInjector(provider);
    }

    @Override
    public void injectMembers(RemoveOldKmsDialog instance) {
        // The provider is asked again on each call, so whether instances share one holder depends
        // on the provider.
        instance.checker = provider.get();
    }
}
