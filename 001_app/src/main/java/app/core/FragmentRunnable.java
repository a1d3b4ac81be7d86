/*
 * Wraps a task so that, when the wrapper runs, the task runs only if the fragment is still
 * attached to an activity.
 */
package app.core;

import android.support.v4.app.Fragment;

final class FragmentRunnable implements Runnable {
    final Fragment fragment;
    final Runnable task;

    FragmentRunnable(Fragment fragment, Runnable runnable) {
        this.fragment = fragment;
        this.task = runnable;
    }

    @Override
    public void run() {
        if (this.fragment.getActivity() != null) {
            this.task.run();
        }
    }
}
