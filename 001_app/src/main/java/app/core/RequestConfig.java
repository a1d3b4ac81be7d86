package app.core;

import android.content.Context;
import android.os.Handler;

import com.evvania.kmsshared.KMSApplication;

import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;

/**
 * The licence request side the billing callbacks report to: the handler of the running request,
 * its last result, and the listeners of the licence state (kept by the licence controller).
 */
public class RequestConfig {
    final Context context;
    Handler handler;
    LicenseResult result;

    public RequestConfig(Context context) {
        this.context = context;
    }

    /** Passes a result on to the handler of the running request. */
    void notifyResult(int what, LicenseResult result) {
        this.result = result;
        if (handler != null) {
            handler.obtainMessage(what, result).sendToTarget();
        }
    }

    /** A failed request reloads the licence state on its own thread. */
    void onFailure() {
        new ReloadThread(this).start();
    }

    public boolean addListener(Listener3 listener, int id) {
        return KMSApplication.getInstance().getLicenseController().registerListener(listener, id);
    }

    /** Sends the code to the licence server; its answer is left in config.result. */
    static void applyCode(RequestConfig config, String code) {
        config.result = KMSApplication.getInstance().getLicenseController().sendActivation(code);
    }

    /** A store that could not be set up leaves no helper behind. */
    static void applySetupResult(RequestConfig config, IabHelperHolder holder, IabResult result) {
        if (result == null || !result.isSuccess()) {
            holder.setHelper(null);
        }
    }

    static void handleConsumeError(RequestConfig config, Handler request, int code) {
        config.handler = request;
        config.notifyResult(code, new LicenseResult(false, code, null, null, false));
    }

    /** One purchase being consumed for the request. */
    static class ConsumeState {
        final RequestConfig config;
        final Handler request;

        ConsumeState(RequestConfig config, Handler request) {
            this.config = config;
            this.request = request;
        }

        /** The request hears that the purchase is consumed; it grants nothing by itself. */
        void onConsumed(Inventory inventory, String sku) {
            config.handler = request;
            config.notifyResult(0, new LicenseResult(false, 0, sku, null, false));
        }
    }
}
