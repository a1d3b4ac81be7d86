package com.evvania.kmsshared;

/** Holds the components started with protection; the daemon gets it once it is connected. */
public class ComponentHolder {
    private final ComponentList components = new ComponentList();

    public void add(Object component) {
        components.add(component);
    }

    public ComponentList getComponents() {
        return components;
    }
}
