package app.core;

/**
 * The Facebook SDK's batch of graph requests under the name its copied glue uses: only the
 * completion callback, which gets the batch back.
 */
public class AuthCallbacks {

    public interface Callback {
        void onResult(AuthCallbacks callbacks);
    }
}
