/*
 * Member injector for WebFilterSettingsPanel. The constructor or create keeps two providers, and
 * injectMembers fills the panel's package-level fields settings and filterSettings from them.
 */
package app.core;

import dagger.MembersInjector;

/** Sets the PrefsStore and WebFilter of a WebFilterSettingsPanel from the given providers on every injection. */
public final class WebFilterPanelInjector implements MembersInjector<WebFilterSettingsPanel> {
    private final Provider<PrefsStore> settingsProvider;
    private final Provider<WebFilter> filterProvider;

    public WebFilterPanelInjector(Provider<PrefsStore> settingsProvider, Provider<WebFilter> filterProvider) {
        this.settingsProvider = settingsProvider;
        this.filterProvider = filterProvider;
    }

    public static MembersInjector<WebFilterSettingsPanel> create(Provider<PrefsStore> settingsProvider, Provider<WebFilter> filterProvider) {
        return new WebFilterPanelInjector(settingsProvider, filterProvider);
    }

    @Override
    public void injectMembers(WebFilterSettingsPanel instance) {
        // Both fields are set on each call, overwriting earlier values; each provider is asked
        // once per injection, so any sharing depends on its scope.
        instance.settings = settingsProvider.get();
        instance.filterSettings = filterProvider.get();
    }
}
