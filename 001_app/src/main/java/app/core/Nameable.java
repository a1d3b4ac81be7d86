package app.core;

/**
 * Element type a TypedJsonList can be cast to; callers use no member of it.
 */
public interface Nameable {
}
