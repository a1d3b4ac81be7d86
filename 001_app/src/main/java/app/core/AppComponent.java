/*
 * Gives the process one shared injector component, which presenters use to fill their @Provided
 * fields. getInstance creates the shared instance lazily under the class lock. The constructor is
 * public, though, so each direct construction builds a separate component from a new ModelFactory.
 */
package app.core;

public class AppComponent {

    private final InjectorComponent component;

    private static AppComponent instance;

    public static synchronized AppComponent getInstance(){
        // One instance for the process, built on first use.
        if (instance == null) {
            instance = new AppComponent();
        }
        return instance;
    }

    public AppComponent() {
        component = ComponentInjector.builder().setFactory(new ModelFactory()).build();
    }

    public InjectorComponent getComponent() {
        return component;
    }

}
