package app.core;

/**
 * Loads a DataItem for a source; the result arrives later through PendingResult2.
 */
public interface Loader {
    public static interface LoaderResult
            extends ValueSupplier {
    }

    public static interface ResultListener {
        public void onResult(ResultBuffer buffer);
    }

    PendingResult2<Loader.LoaderResult> load(AdRequestSource source, DataItem request);
}
