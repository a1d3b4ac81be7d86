package app.core;

/**
 * Factory of a T that makes a new instance on each 僅輸入原文 call; o.OZ wraps one into a scoped Pc.
 */
public interface OX<T> extends Pc<T> {
}
