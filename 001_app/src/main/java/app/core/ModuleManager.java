/*
 * Contract for registering lifecycle modules by class and then starting, stopping and looking them
 * up by name.
 */
package app.core;

public interface ModuleManager {
    public boolean disableAllModules();

    public boolean disableModule(String name);

    public boolean enableModule(String name);

    /**
     * Returns null unless the named module exists and is started.
     */
    public <P extends NamedItem> P getActiveModule(String name);

    public boolean registerModule(Class<? extends Lifecycle> cls);
}
