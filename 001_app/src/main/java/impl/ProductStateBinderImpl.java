package impl;

import android.app.Service;

import com.dorrarex.kashell.productstate.IProductStateRemoteService;

import app.core.AppRoot;

/**
 * Tells bound clients whether the product runs under an active licence.
 */
public class ProductStateBinderImpl extends IProductStateRemoteService.Stub {

    public ProductStateBinderImpl(Service service) {
    }

    @Override
    public boolean isActive() {
        return AppRoot.getLicenseSource().isActive();
    }
}
