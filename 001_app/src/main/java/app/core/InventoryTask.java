/*
 * AsyncTask that asks a LicenseActivator for activation and then reports the outcome to its
 * RequestConfig.
 */
package app.core;

import android.os.AsyncTask;

class InventoryTask extends AsyncTask<Void, Void, Void> {
    final RequestConfig config;
    LicenseActivator inventory;

    InventoryTask(RequestConfig fa) {
        this.config = fa;
        // The activator is built on the constructing thread, from the config's context.
        this.inventory = new LicenseActivator(fa.context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on the AsyncTask worker thread, so a blocking activation request does not hold up
        // the caller.
        this.inventory.requestActivation(this.config.context);
        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // onPostExecute runs on the main thread after the request returns. It always reports event
        // 13 with a valid trial result that carries this activator as the licence.
        this.config.notifyResult(13, new LicenseResult(true, 0, null, this.inventory, true));
    }
}
