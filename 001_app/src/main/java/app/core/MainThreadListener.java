/*
 * EventListener wrapper bound to an Activity or a Fragment. Each event is packed into a
 * MainThreadTask and handed to UiThreads, so the wrapped listener is reached only through that
 * task, never directly from the bus.
 */
package app.core;

import android.app.Activity;
import android.support.v4.app.Fragment;

public final class MainThreadListener<T extends ActivityEvent> implements EventListener<T> {
    /**
     * Package-private so that MainThreadTask can call the wrapped listener.
     */
    final EventListener<T> listener;
    private final Activity activity;
    private final Fragment fragment;

    /**
     * Each constructor sets exactly one of activity or fragment, leaving the other null.
     */
    private MainThreadListener(Fragment fragment, EventListener<T> eventListener) {
        this.activity = null;
        this.fragment = fragment;
        this.listener = eventListener;
    }

    private MainThreadListener(Activity activity, EventListener<T> eventListener) {
        this.activity = activity;
        this.fragment = null;
        this.listener = eventListener;
    }

    public static <T extends ActivityEvent> MainThreadListener<T> forActivity(Activity activity, EventListener<T> innerListener) {
        return new MainThreadListener<T>(activity, innerListener);
    }

    public static <T extends ActivityEvent> MainThreadListener<T> forFragment(Fragment fragment, EventListener<T> innerListener) {
        return new MainThreadListener<T>(fragment, innerListener);
    }

    @Override
    public void onEvent(T event) {
        MainThreadTask task = new MainThreadTask(this, event);
        // The fragment is checked first. When it is set, the fragment's attached state governs and
        // the activity field is null.
        if (this.fragment != null) {
            UiThreads.runIfAttached(this.fragment, task);
        } else {
            UiThreads.runIfAlive(this.activity, task);
        }
    }
}
