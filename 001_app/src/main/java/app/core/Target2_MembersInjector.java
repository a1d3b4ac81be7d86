/*
 * Keeps two providers and, on each injectMembers call, assigns what they give straight to the
 * target's fields.
 */
package app.core;

/** Sets the two holders of Target2 from the given providers on every injection. */
public final class Target2_MembersInjector implements MembersInjector2<Target2> {
    private final Provider<Holder<UrlCategoryFilter>> smsFeatureProvider;
    private final Provider<Holder<PermissionHandler>> antiPhishingProvider;

    public Target2_MembersInjector(Provider<Holder<UrlCategoryFilter>> smsFeatureProvider, Provider<Holder<PermissionHandler>> antiPhishingProvider) {
        this.smsFeatureProvider = smsFeatureProvider;
        this.antiPhishingProvider = antiPhishingProvider;
    }

    /**
     * A static factory that does the same as the constructor.
     */
    public static MembersInjector2<Target2> create(Provider<Holder<UrlCategoryFilter>> smsFeatureProvider, Provider<Holder<PermissionHandler>> antiPhishingProvider) {
        return new Target2_MembersInjector(smsFeatureProvider, antiPhishingProvider);
    }

    @Override
    public void injectMembers(Target2 instance) {
        // get is called anew for each instance, so whether targets share a holder depends on each
        // provider.
        instance.smsFeatureProvider = smsFeatureProvider.get();
        instance.antiPhishingProvider = antiPhishingProvider.get();
    }
}
