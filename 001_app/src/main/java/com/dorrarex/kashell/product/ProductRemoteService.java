/*
 * Hosts the product stub; each bind gets the same ProductBinderImpl, created with this service
 * when the service object is built.
 */
package com.dorrarex.kashell.product;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import impl.ProductBinderImpl;

public class ProductRemoteService extends Service {

    private final IProductRemoteService.Stub productStub = new ProductBinderImpl(this);

    @Override
    public IBinder onBind(Intent intent) {
        return productStub;
    }
}
