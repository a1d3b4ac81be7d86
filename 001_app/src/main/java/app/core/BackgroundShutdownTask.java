/*
 * Runnable that shuts down the application's services; WizardFragment starts it on a new thread
 * after launching the main activity.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

class BackgroundShutdownTask implements Runnable {
    final WizardFragment wizardFragment;

    BackgroundShutdownTask(WizardFragment wizardFragment) {
        this.wizardFragment = wizardFragment;
    }

    @Override
    public void run() {
        KMSApplication.getInstance().getServices().shutdown();
    }

}
