/*
 * Binder callback adapters for the service calls in WearableClient. SingleResultCallback forwards
 * a result to the caller's ResultCallback at most once. EmptyCallback ignores status replies.
 * TransferCallback reports the outcome of a put-data call and cancels the pipe writer tasks it was
 * given when the code is not zero.
 */
package app.core;


import java.util.List;
import java.util.concurrent.FutureTask;

final class PipeCallbacks {
    static abstract class SingleResultCallback<T>
            extends WearableCallbacks.Stub {
        /**
         * Set to null after the first result, so later results are dropped and the caller's
         * callback is no longer referenced.
         */
        private PendingOp.ResultCallback<T> delegate;

        public SingleResultCallback(PendingOp.ResultCallback<T> resultCallback) {
            delegate = resultCallback;
        }

        // Hands the result on once, then drops the delegate.
        public void onResult(T result) {
            if (delegate != null) {
                delegate.onResult(result);
                delegate = null;
            }
        }
    }

    static final class EmptyCallback
            extends WearableCallbacks.Stub {
        @Override
        public void onStatus(Status2 response) {
        }
    }

    static final class TransferCallback
            extends SingleResultCallback<Loader.LoaderResult> {
        /**
         * This is the list that putDataItemWithAssets fills with its pipe writers, and it is only
         * iterated when a non-zero code arrives.
         */
        private final List<FutureTask<Boolean>> pendingTasks;

        TransferCallback(PendingOp.ResultCallback<Loader.LoaderResult> delegate,
                List<FutureTask<Boolean>> tasks) {
            super(delegate);
            pendingTasks = tasks;
        }

        @Override
        public void onPutData(VersionedPayload payload) {
            // The status is built from the code, and the caller is notified before any writers are
            // cancelled.
            onResult(new TaskRequestImpl.ResultHolder(MessageFactory.create(payload.code), payload.payload));
            // A failed request stops the pipe writers still running.
            if (payload.code != 0) {
                for (FutureTask<Boolean> pendingTask : pendingTasks) {
                    // cancel(true) interrupts a writer that is already running and stops queued
                    // ones from starting, while finished tasks are left untouched. For example,
                    // code 4005 from an unopenable Uri cancels every writer submitted before it.
                    pendingTask.cancel(true);
                }
            }
        }
    }

}
