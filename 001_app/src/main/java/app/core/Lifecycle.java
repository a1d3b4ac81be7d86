/*
 * Named component that is attached to the application and a callback, then started and stopped.
 */
package app.core;

interface Lifecycle extends NamedItem {

    void attach(ApplicationProvider2 application, ComponentState callback);

    boolean isStarted();

    void start(ApplicationProvider2 application);

    void stop(ApplicationProvider2 application);

}
