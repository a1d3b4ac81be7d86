/*
 * Hosts the product-state stub; all clients binding to this service share one
 * ProductStateBinderImpl made with this service at creation.
 */
package com.dorrarex.kashell.productstate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import impl.ProductStateBinderImpl;

public class ProductStateRemoteService extends Service {

    private final IProductStateRemoteService.Stub productStateStub = new ProductStateBinderImpl(this);
    
    @Override
    public IBinder onBind(Intent intent) {
        return productStateStub;
    }
}
