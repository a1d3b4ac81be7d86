/*
 * Base Lifecycle component: it keeps a name, the attached application and callback, and a started
 * flag that start and stop switch.
 */
package app.core;

public abstract class ListenerBase implements Lifecycle {

    private final String name;

    /**
     * volatile so that isStarted, called on another thread, sees the latest start or stop.
     */
    private volatile boolean started = false;

    private ApplicationProvider2 application;

    protected ListenerBase(String name) {
        this.name = name;
    }

    private ComponentState callback;


    @Override
    public void attach(ApplicationProvider2 application, ComponentState callback) {
        this.application = application;
        // attach only stores references. It does not start the component.
        this.callback = callback;
    }

    @Override
    public final boolean isStarted() {
        return started;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public void start(ApplicationProvider2 application) {
        // The application argument is ignored. A subclass that overrides start or stop must call
        // these to keep isStarted accurate.
        setStarted(true);
    }

    @Override
    public void stop(ApplicationProvider2 application) {
        setStarted(false);
    }

    private void setStarted(boolean started) {
        this.started = started;
    }

}
