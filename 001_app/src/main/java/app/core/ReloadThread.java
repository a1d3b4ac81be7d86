/*
 * Thread whose run resets the application's licence manager.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

class ReloadThread extends Thread {
    final RequestConfig config;

    ReloadThread(RequestConfig config) {
        this.config = config;
    }

    @Override
    public void run() {
        KMSApplication.getLicenseManager().reset();
    }
}
