package app.core;

import com.evvania.kmsshared.KMSApplication;

public class AppComponent {

    private final InjectorComponent component;

    public static AppComponent getInstance(){
        // Returns the instance held by the application object, not a new one.
        return KMSApplication.getInstance().getAppComponent();
    }

    public AppComponent() {
        // Built once per AppComponent; getComponent always returns this same injector.
        component = ComponentInjector.builder().modelFactory(new ModelFactory()).build();
    }

    public InjectorComponent getComponent() {
        return component;
    }

}
