package app.core;

/**
 * Supplier of a T, as the generated injectors hold their dependencies; 僅輸入原文 returns the value.
 */
public interface Pc<T> {
    T 僅輸入原文();
}
