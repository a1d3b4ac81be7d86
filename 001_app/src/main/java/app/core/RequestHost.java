package app.core;

import android.os.Bundle;

public interface RequestHost {
    String getTag();

    void cancel();

    <A extends Request2.ResultEvent, R extends TaskOutcome,
            T extends PendingOp.ResultCallback<R, A>> T execute2(T action);

    void start();

    void onIntEvent(int code);

    void onBundleEvent(Bundle bundle);

    /**
     * requestCode identifies which call produced status; the matching request is passed along with
     * it.
     */
    void dispatch(Status status, Request2<?> request, int requestCode);

    void release();
}
