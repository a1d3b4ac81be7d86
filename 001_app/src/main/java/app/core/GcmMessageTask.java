/*
 * Runnable that, when run, passes its stored service and intent to
 * GcmListenerService.handleIntent, so that handling can run on another thread or executor.
 */
package app.core;

import android.content.Intent;

import com.google.android.gms.gcm.GcmListenerService;

public class GcmMessageTask implements Runnable {
    public GcmMessageTask(GcmListenerService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    final GcmListenerService service;
    final Intent intent;

    @Override
    public void run() {
        GcmListenerService.handleIntent(service, intent);
    }
}
