/*
 * Declares one injection method per screen or helper type, which ComponentInjector implements,
 * plus default inject overloads that forward to them.
 */
package app.core;

import com.evvania.custom.webcontrol.gui.WebFilterEditItemActivity;

@Pf
public interface InjectorComponent {

    void injectWebFilterPresenter(WebFilterPresenter instance);

    void injectSettingsPanel(WebFilterSettingsPanel instance);

    void injectCategoriesPane(CategoriesPane instance);

    void injectActivity(WebFilterEditItemActivity instance);

    void injectPasswordDialog(WebFilterPasswordDialog instance);

    void injectUpdateDialog(UpdateDialogPresenter instance);

    void injectStatusReporter(StatusReporter instance);

    // The injection under the names the classes call it by.
    default void inject(WebFilterPresenter instance) {
        injectWebFilterPresenter(instance);
    }

    default void inject(WebFilterEditItemActivity instance) {
        injectActivity(instance);
    }

    default void inject(UpdateDialogPresenter instance) {
        injectUpdateDialog(instance);
    }

    /**
     * Named component rather than inject, yet it forwards the password dialog just like the other
     * overloads.
     */
    default void component(WebFilterPasswordDialog instance) {
        injectPasswordDialog(instance);
    }

}
