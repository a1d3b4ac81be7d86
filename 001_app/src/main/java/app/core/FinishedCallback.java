/*
 * Applies an activation code to a RequestConfig once the task runs, and calls onFailure when the
 * result came back invalid with code 6.
 */
package app.core;

import android.os.Handler;

class FinishedCallback extends LicenseBase {
    final String code;
    final Handler handler;
    final RequestConfig config;

    FinishedCallback(RequestConfig config, Handler handler, String code) {
        this.config = config;
        this.handler = handler;
        this.code = code;
    }

    @Override
    public void run() {
        // The handler is stored before applyCode runs, so anything applyCode triggers can already
        // use it.
        this.config.handler = this.handler;
        RequestConfig.applyCode(this.config, this.code);
        // Enters only when a result exists and is not valid. A null result or a valid one skips
        // the code check.
        if (!(this.config.result == null || this.config.result.isValid())) {
            switch (this.config.result.getCode()) {
                case 6:
                    this.config.onFailure();
                    break;
            }
        }
        // The result is cleared every time, so a later run never sees this outcome.
        this.config.result = null;
    }
}
