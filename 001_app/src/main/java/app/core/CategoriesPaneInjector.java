/*
 * Dagger members injector for CategoriesPane. It keeps two providers, and each injectMembers call
 * writes a new get() result from each into the pane's package-visible settings and filterSettings
 * fields. create is a static factory that only calls the constructor.
 */
package app.core;

import dagger.MembersInjector;

/** Sets the PrefsStore and WebFilter of a CategoriesPane from the given providers on every injection. */
public final class CategoriesPaneInjector implements MembersInjector<CategoriesPane> {
    private final Provider<PrefsStore> settingsProvider;
    private final Provider<WebFilter> filterProvider;

    public CategoriesPaneInjector(Provider<PrefsStore> settingsProvider, Provider<WebFilter> filterProvider) {
        this.settingsProvider = settingsProvider;
        this.filterProvider = filterProvider;
    }

    public static MembersInjector<CategoriesPane> create(Provider<PrefsStore> settingsProvider, Provider<WebFilter> filterProvider) {
        return new CategoriesPaneInjector(settingsProvider, filterProvider);
    }

    @Override
    public void injectMembers(CategoriesPane instance) {
        // get() runs on each injection, so whether panes share one instance depends on the
        // provider.
        instance.settings = settingsProvider.get();
        instance.filterSettings = filterProvider.get();
    }
}
