/*
 * Adapts a native mobile client to the UcpController interface. Outgoing calls such as connect,
 * push registration, activation code requests and restore codes are native. Purchase data from
 * three sources is turned into byte arrays and passed to separate native report methods. Results
 * come back through two private callbacks that forward to listeners stored by requestUrls and
 * setProgressListener.
 */
package com.dorrarex.components.ucp;

import android.util.Base64;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import app.core.UcpController;
import app.core.UrlListCallback;
import app.core.ProgressListener;

public class UcpMobileClient implements UcpController {
    @NotObfuscated
    private volatile int mHandle;
    private ProgressListener progressListener;
    private UrlListCallback urlListCallback;

    private native void init(int handle);

    private native void reportAmazonPurchase(byte[] receipt);

    private native void reportGPlayPurchase(byte[] data, byte[] signature);

    private native void reportSamsungAppStorePurchase(byte[] receipt);

    public native void close();

    @Override
    public native void connect();

    @Override
    public native void reportPushServiceRegistration(boolean registered, String token);

    @Override
    public native void requestAvailableActivationCodes();

    public native void sendKmsStatus(MobileStatus mobileStatus);

    @Override
    public native void sendRestoreCode(String code);

    @NotObfuscated
    private void onActivationCodes(String[] codes) {
        // Codes are delivered only if a callback was stored earlier; otherwise they are dropped.
        UrlListCallback callback = this.urlListCallback;
        if (callback != null) {
            callback.onUrlsReceived(codes);
        }
    }

    @NotObfuscated
    private void onReportPurchaseError(int error) {
        ProgressListener listener = this.progressListener;
        if (listener != null) {
            listener.onProgress(error);
        }
    }

    @Override
    public void requestUrls(UrlListCallback urlListCallback) {
        // Only stores the callback; it is called when onActivationCodes runs, and a later call
        // replaces the earlier callback.
        this.urlListCallback = urlListCallback;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onMessage(String data, String signature) {
        // The data goes as default-charset bytes, and the signature is Base64-decoded with flags
        // 0. Malformed Base64 throws IllegalArgumentException before any native call.
        reportGPlayPurchase(data.getBytes(), Base64.decode(signature, 0));
    }

    @Override
    public void onError(String receipt) {
        // The argument is forwarded as purchase receipt bytes and is not handled as an error.
        reportAmazonPurchase(receipt.getBytes());
    }

    @Override
    public void setUrl(String receipt) {
        reportSamsungAppStorePurchase(receipt.getBytes());
    }

    public UcpMobileClient(int handle) {
        if (handle == 0) {
            throw new IllegalArgumentException();
        }
        init(handle);
    }
}
