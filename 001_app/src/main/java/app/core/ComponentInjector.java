/*
 * Builds the object graph for the web-filter screens and the status reporter. The builder supplies
 * a ModelFactory. initialize wraps each of its three products in a Model*Provider factory, passes
 * that factory to a static method of o.OZ found by reflection, and keeps the returned Provider.
 * The members injectors are then built over those providers, so each inject method only forwards
 * its instance to the matching injector. Any failure, checked or not, is rethrown unchanged.
 */
package app.core;

import dagger.MembersInjector;
import dagger.internal.Factory;

import com.evvania.custom.webcontrol.gui.WebFilterEditItemActivity;


public final class ComponentInjector implements InjectorComponent {
    /**
     * Seven injectors receive this same Provider object, so all of them draw PrefsStore values
     * from one source.
     */
    private Provider<PrefsStore> prefsStoreProvider;
    private Provider<WebFilter> webFilterProvider;
    private Provider<FlagConfig> flagConfigProvider;
    private MembersInjector<WebFilterPresenter> webFilterPresenterInjector;
    private MembersInjector<WebFilterSettingsPanel> settingsPanelInjector;
    private MembersInjector<CategoriesPane> categoriesPaneInjector;
    private MembersInjector<WebFilterEditItemActivity> webFilterEditInjector;
    private MembersInjector<WebFilterPasswordDialog> passwordDialogInjector;
    private MembersInjector<UpdateDialogPresenter> updateDialogInjector;
    private MembersInjector<StatusReporter> statusReporterInjector;

    private ComponentInjector(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Runs once from the constructor and assigns every field, so the inject methods are only
     * usable after build has returned.
     */
    private void initialize(final Builder builder) {
        try {
            // the factories are wrapped by app.core.OZ, which is resolved at runtime
            Factory<PrefsStore> prefsStoreFactory = ModelAProvider.wrap(builder.factory);
            Provider scopedPrefsStore;
            try {
                Object[] args = {prefsStoreFactory};
                // The method is looked up by class name and signature on each call; it must be
                // static, since invoke gets null as target, and must take a single Factory.
                scopedPrefsStore = (Provider) DexLoader11.findClass("o.OZ").getMethod("\u96e3\u7d93\u672c\u7fa9", Factory.class)
                        .invoke(null, args);
            } catch (Throwable e) {
                // Reflection wraps an exception thrown inside the invoked method in
                // InvocationTargetException; getCause throws the original one instead.
                throw e.getCause();
            }
            this.prefsStoreProvider = scopedPrefsStore;
            Factory<WebFilter> webFilterFactory = ModelBProvider.wrap(builder.factory);
            Provider scopedWebFilter;
            try {
                Object[] args = {webFilterFactory};
                scopedWebFilter = (Provider) DexLoader11.findClass("o.OZ").getMethod("\u96e3\u7d93\u672c\u7fa9", Factory.class)
                        .invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            this.webFilterProvider = scopedWebFilter;
            // Each injector captures the provider references when it is created, so both providers
            // above must already be assigned; moving these lines earlier would hand null to the
            // injectors.
            this.webFilterPresenterInjector = WebFilterPresenterMembersInjector.create(this.prefsStoreProvider, this.webFilterProvider);
            this.settingsPanelInjector = WebFilterPanelInjector.create(this.prefsStoreProvider, this.webFilterProvider);
            this.categoriesPaneInjector = CategoriesPaneInjector.create(this.prefsStoreProvider, this.webFilterProvider);
            this.webFilterEditInjector = WebFilterEditInjector.create(this.prefsStoreProvider);
            this.passwordDialogInjector = PasswordDialogMembersInjector.create(this.prefsStoreProvider);
            this.updateDialogInjector = UpdateDialogPresenterMembersInjector.create(this.prefsStoreProvider);
            Factory<FlagConfig> flagConfigFactory = ModelCProvider.wrap(builder.factory);
            Provider scopedFlagConfig;
            try {
                Object[] args = {flagConfigFactory};
                scopedFlagConfig = (Provider) DexLoader11.findClass("o.OZ").getMethod("\u96e3\u7d93\u672c\u7fa9", Factory.class)
                        .invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            this.flagConfigProvider = scopedFlagConfig;
            // Created last because it needs flagConfigProvider, which is assigned just above.
            this.statusReporterInjector = StatusReporterInjector.create(this.prefsStoreProvider, this.flagConfigProvider);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void injectWebFilterPresenter(WebFilterPresenter instance) {
        webFilterPresenterInjector.injectMembers(instance);
    }

    @Override
    public void injectSettingsPanel(WebFilterSettingsPanel instance) {
        settingsPanelInjector.injectMembers(instance);
    }

    @Override
    public void injectCategoriesPane(CategoriesPane instance) {
        categoriesPaneInjector.injectMembers(instance);
    }

    @Override
    public void injectActivity(WebFilterEditItemActivity instance) {
        webFilterEditInjector.injectMembers(instance);
    }

    @Override
    public void injectPasswordDialog(WebFilterPasswordDialog instance) {
        passwordDialogInjector.injectMembers(instance);
    }

    @Override
    public void injectUpdateDialog(UpdateDialogPresenter instance) {
        updateDialogInjector.injectMembers(instance);
    }

    @Override
    public void injectStatusReporter(StatusReporter instance) {
        statusReporterInjector.injectMembers(instance);
    }

    /**
     * The cast to T is erased, so the Throwable is thrown as is, never wrapped; the
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Builder {
        private ModelFactory factory;

        private Builder() {}

        /**
         * Without a prior setFactory a default ModelFactory is created, so a missing factory never
         * stops the build.
         */
        public InjectorComponent build() {
            if (factory == null) {
                this.factory = new ModelFactory();
            }
            return new ComponentInjector(this);
        }

        public Builder setFactory(ModelFactory factory) {
            try {
                Object checked;
                try {
                    Object[] args = {factory};
                    // The given factory goes through a static method of o.OY, and that method's
                    // result, cast to ModelFactory, is what build later uses.
                    checked = DexLoader11.findClass("o.OY").getMethod("\u96e3\u7d93\u672c\u7fa9", Object.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                this.factory = (ModelFactory) checked;
                return this;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
