package app.core;

/**
 * The PendingResult a background task fills.
 */
public class AdsListener<T> extends PendingResult<T> {
    public void setResult(T value) {
        zzg(value);
    }

    public void setCancelWatcher(Runnable watcher) {
        zzc(watcher);
    }
}
