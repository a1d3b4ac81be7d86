/*
 * Runnable that passes the held ClientConfig to the zzgf callback while holding that callback's
 * lock field, so the call is serialized with other code locking that field.
 */
package app.core;

import com.google.android.gms.internal.zzgf;

public class ResultDispatcher implements Runnable {
    final zzgf callback;
    final ClientConfig request;

    public ResultDispatcher(zzgf callback, ClientConfig request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        synchronized (this.callback.難經本義卷上) {
            this.callback.難經本義(this.request);
        }
    }
}
