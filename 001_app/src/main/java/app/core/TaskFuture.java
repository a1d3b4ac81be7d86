package app.core;

import java.util.concurrent.TimeUnit;

/**
 * The pending outcome of an API call: wait for it, or have a callback get it once it is there.
 * BasePendingResult holds the state.
 */
public abstract class TaskFuture<R extends ValueSupplier> {

    public abstract R await(long timeout, TimeUnit unit);

    public abstract void setResultCallback(ResultCallback4<? super R> callback);

    public abstract Integer getPriority();

    /** Told the status once the result is set. */
    public interface PendingCallback {
        void onStatus(Status2 status);
    }
}
