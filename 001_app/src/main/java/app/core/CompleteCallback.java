/*
 * Holds a ViewVisibilityTracker as a callback whose run method does nothing.
 */
package app.core;

class CompleteCallback implements com.google.android.gms.internal.zzji.zza {

    CompleteCallback(ViewVisibilityTracker resultsink) {
        sink = resultsink;
    }

    @Override
    public void run() {
    }

    final ViewVisibilityTracker sink;
}
