/*
 * A single-method contract that GiInjector and GrInjector implement to fill a target's fields.
 */
package app.core;

/**
 * 用于实现成员注入
 */
public interface MembersInjector2<T> {
    void injectMembers(T member);
}
