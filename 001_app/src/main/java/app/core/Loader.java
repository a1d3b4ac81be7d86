package app.core;

/**
 * Loads a DataItem for a source; the result arrives later through TaskFuture.
 */
public interface Loader {
    public static interface LoaderResult
            extends ValueSupplier {
    }

    public static interface ResultListener {
        public void onResult(ResultBuffer buffer);
    }

    TaskFuture<Loader.LoaderResult> load(ApiClient source, DataItem request);
}
