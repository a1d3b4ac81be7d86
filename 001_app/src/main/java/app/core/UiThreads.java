/*
 * Posts work to an activity's UI thread through guarding wrappers that recheck, when run, that the
 * activity or fragment is still usable, and reports whether the caller is on the main thread.
 */
package app.core;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;

public final class UiThreads {
    public static void runIfAttached(Fragment fragment, Runnable runnable) {
        if (fragment != null) {
            runIfAlive(fragment.getActivity(), new FragmentRunnable(fragment, runnable));
        }
    }

    public static void runIfAlive(Activity activity, Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(new ActivityRunnable(activity, runnable));
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
