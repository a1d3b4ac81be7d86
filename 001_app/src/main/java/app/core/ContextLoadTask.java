/*
 * Stores the WebView user agent in the AppHelper's cache under its lock, then wakes every thread
 * waiting on that lock so they can read it.
 */
package app.core;

import android.content.Context;

class ContextLoadTask implements Runnable {
    final Context context;
    final AppHelper target;

    ContextLoadTask(AppHelper appHelper, Context context) {
        this.target = appHelper;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public void run() {
        synchronized (this.target.userAgentLock) {
            this.target.userAgentCache = this.target.getWebViewUserAgent(this.context);
            this.target.userAgentLock.notifyAll();
        }
    }
}
