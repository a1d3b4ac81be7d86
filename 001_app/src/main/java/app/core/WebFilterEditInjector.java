/*
 * Member injector for WebFilterEditItemActivity, built through create or the constructor and
 * holding one PrefsStore provider for its whole life.
 */
package app.core;

import com.evvania.custom.webcontrol.gui.WebFilterEditItemActivity;

import dagger.MembersInjector;

/** Sets WebFilterEditItemActivity.sourceProvider from the given provider on every injection. */
public final class WebFilterEditInjector implements MembersInjector<WebFilterEditItemActivity> {
    private final Provider<PrefsStore> provider;

    public WebFilterEditInjector(Provider<PrefsStore> provider) {
        this.provider = provider;
    }

    public static MembersInjector<WebFilterEditItemActivity> create(Provider<PrefsStore> provider) {
        return new WebFilterEditInjector(provider);
    }

    @Override
    public void injectMembers(WebFilterEditItemActivity instance) {
        // get is called once per injection, so whether activities share one PrefsStore depends on
        // how the provider is scoped.
        instance.sourceProvider = provider.get();
    }
}
