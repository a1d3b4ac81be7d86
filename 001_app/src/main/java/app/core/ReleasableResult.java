package app.core;

/** A result that holds resources (a data buffer) to be freed once its callback is done with it. */
public interface ReleasableResult {
    void release();
}
