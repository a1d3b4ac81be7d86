/*
 * Carries one handler and error pair onto a worker thread and hands it to
 * SslCertHandler.trustAndProceed, which ends with proceed or cancel.
 */
package app.core;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

final class SslErrorTask implements Runnable {

    final SslErrorHandler handler;
    final SslError error;

    SslErrorTask(SslErrorHandler handler, SslError error) {
        this.handler = handler;
        this.error = error;
    }

    @Override
    public void run() {
        SslCertHandler.trustAndProceed(handler, error);
    }

}
