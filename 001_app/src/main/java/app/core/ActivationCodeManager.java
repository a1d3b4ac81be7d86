/*
 * Refreshes the stored set of activation-code entries and lets callers wait until that refresh
 * finishes. refreshActivationCodes clears the stored entries and asks the mobile client for URLs.
 * onUrlsReceived stores the returned keys, runs a SourceTask for each key on the calling thread,
 * and then notifies waitLock. startTask starts a DelayedCallback thread that waits on waitLock and
 * then calls the most recently set callback. At most one such task exists at a time, guarded by
 * taskLock, and each task clears itself when it ends.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

import java.lang.ref.WeakReference;

public class ActivationCodeManager implements UrlListCallback {
    /**
     * Set once in the static initializer, so getInstance never returns null.
     */
    private static final ActivationCodeManager instance;
    /**
     * Non-null while a DelayedCallback thread is pending. isBusy reads it without taskLock, and
     * volatile makes the latest write visible to that unlocked read.
     */
    private volatile DelayedCallback activeTask;
    /**
     * onUrlsReceived signals on this lock and await waits on it. notify wakes only one waiting
     * thread.
     */
    private final Object waitLock = new Object();
    private final Object taskLock = new Object();

    private ActivationCodeManager() {
    }

    public static ActivationCodeManager getInstance() {
        return instance;
    }

    /**
     * The entries are cleared and saved before the request goes out, so readers see an empty set
     * until onUrlsReceived refills it. This object is registered as the URL listener before the
     * codes are requested.
     */
    public void refreshActivationCodes() {
        AppSettings veli_AppSettings = OptionRegistry.getLayoutOptions();
        veli_AppSettings.clearEntries();
        veli_AppSettings.saveAll();
        UcpController veli_UcpController = UcpMobileController.getInstance().getMobileClient();
        veli_UcpController.requestUrls(this);
        veli_UcpController.requestAvailableActivationCodes();
    }

    @Override
    public void onUrlsReceived(String[] paramArray) {
        AppSettings localAppSettings = OptionRegistry.getLayoutOptions();
        // The finally block runs even if a SourceTask throws, so a waiting DelayedCallback is
        // still woken and this listener is still removed.
        try {
            if (paramArray != null && paramArray.length > 0) {
                localAppSettings.initKeys(paramArray);
                localAppSettings.saveAll();
                int i = 0;
                while (i < paramArray.length) {
                    // run() is called directly, so the tasks execute one after another on this
                    // thread in array order, and the notify below comes only after all of them.
                    new SourceTask(paramArray[i]).run();
                    i += 1;
                }
            } else {
                // A null or empty array leaves the stored set empty.
                localAppSettings.clearEntries();
                localAppSettings.saveAll();
            }
        } finally {
            synchronized (waitLock) {
                waitLock.notify();
            }
            // Passing null removes this object as the URL listener.
            UcpMobileController.getInstance().getMobileClient().requestUrls(null);
        }
    }

    /**
     * When a task already exists, the new callback replaces the old one and no second thread
     * starts, so the old callback is never called. The delay goes to await, where -1 means wait
     * with no timeout.
     */
    public void startTask(CompletionCallback paramCompletionCallback, long paramLong) {
        synchronized (taskLock) {
            if (activeTask == null) {
                activeTask = new DelayedCallback(paramCompletionCallback, paramLong);
                new Thread(activeTask).start();
                return;
            }
            replaceCallback(paramCompletionCallback);
        }
    }

    public void submit(CompletionCallback onCompletedListener) {
        // A second submit while a task is pending sends no new request and only swaps the
        // callback.
        if (!isBusy()) {
            refreshActivationCodes();
        }
        startTask(onCompletedListener, -1L);
    }

    public void await(long timeout) {
        synchronized (waitLock) {
            try {
                // -1 waits until notified. Any other value goes to Object.wait(long), where 0 also
                // waits with no limit.
                if (timeout == -1) {
                    waitLock.wait();
                    return;
                }
                waitLock.wait(timeout);
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
            }
        }
    }

    public void replaceCallback(CompletionCallback completionCallback) {
        synchronized (taskLock) {
            if (this.activeTask != null) {
                activeTask.setCallback(completionCallback);
            }
        }
    }

    public boolean isBusy() {
        return activeTask != null;
    }

    private void clearActiveTask() {
        synchronized (taskLock) {
            activeTask = null;
        }
    }

    public interface CompletionCallback {
        void onCompleted();
    }

    public class DelayedCallback implements Runnable {
        private final Object lock = new Object();
        private final long delayMillis;
        /**
         * Held weakly, so a callback that nothing else references may be collected during the wait
         * and is then skipped.
         */
        private WeakReference<CompletionCallback> callbackRef;

        public DelayedCallback(CompletionCallback callback, long paramLong) {
            this.callbackRef = new WeakReference<>(callback);
            this.delayMillis = paramLong;
        }

        @Override
        public void run() {
            try {
                // Blocks on the outer waitLock. With a delay of -1 it returns only after
                // onUrlsReceived notifies or the thread is interrupted.
                await(delayMillis);
                CompletionCallback localOnCompletedListener;
                synchronized (lock) {
                    localOnCompletedListener = this.callbackRef.get();
                }
                if (localOnCompletedListener != null) {
                    localOnCompletedListener.onCompleted();
                }
            } finally {
                // Runs even if the callback throws, so isBusy becomes false and the next startTask
                // creates a fresh thread.
                clearActiveTask();
            }
        }

        public void setCallback(CompletionCallback completionCallback) {
            synchronized (lock) {
                this.callbackRef = new WeakReference<>(completionCallback);
            }
        }
    }

    static {
        instance = new ActivationCodeManager();
    }
}
