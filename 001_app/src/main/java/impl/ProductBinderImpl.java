package impl;

import android.app.Service;
import android.util.Log;

import com.dorrarex.kashell.product.IProductRemoteService;
import com.evvania.license.legacy.LicenseException;

import app.core.LicenseManager3;

/**
 * Opens, closes and reopens the product's licence store for bound clients. The store's own
 * answers stand: opening a store that refuses fails, and is only logged here.
 */
public class ProductBinderImpl extends IProductRemoteService.Stub {
    private static final String TAG = "ProductBinder";

    public ProductBinderImpl(Service service) {
    }

    @Override
    public void activate() {
        synchronized (LicenseManager3.class) {
            try {
                LicenseManager3.activate();
            } catch (LicenseException e) {
                Log.w(TAG, "licence store refused: " + e.getErrorCode());
            }
        }
    }

    @Override
    public void deactivate() {
        synchronized (LicenseManager3.class) {
            LicenseManager3.deactivate();
        }
    }

    @Override
    public void reset() {
        synchronized (LicenseManager3.class) {
            LicenseManager3.deactivate();
            try {
                LicenseManager3.activate();
            } catch (LicenseException e) {
                Log.w(TAG, "licence store refused: " + e.getErrorCode());
            }
        }
    }
}
