package app.core;

class CompleteCallback implements Callbacks.EventCallback {

    CompleteCallback(ViewVisibilityTracker resultsink) {
        sink = resultsink;
    }

    /**
     * Does nothing on completion; the sink is only stored.
     */
    @Override
    public void onComplete() {
    }

    final ViewVisibilityTracker sink;
}
