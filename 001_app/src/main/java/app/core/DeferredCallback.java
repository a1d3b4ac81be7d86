/*
 * Runnable that, when run, calls one no-argument method on the held zzgf callback.
 */
package app.core;

import com.google.android.gms.internal.zzgf;

public class DeferredCallback implements Runnable {
    final zzgf callback;

    public DeferredCallback(zzgf callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.僅輸入原文();
    }
}
