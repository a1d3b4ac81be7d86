package com.evvania.kmsshared;

import java.util.concurrent.CopyOnWriteArrayList;

/** The components that run with protection, in the order they were added. */
public class ComponentList extends CopyOnWriteArrayList<Object> {
}
