/*
 * Loader contract: start begins the work and returns its result, and cancel stops it.
 */
package app.core;

@AdsInternal
public interface AdLoader<T> {

    T start();

    void cancel();
}
