/*
 * Answers three identity queries from bound clients by passing the service, as the Context, to
 * DeviceIdentity: the plain unique id and two hashed forms.
 */
package impl;

import android.app.Service;
import android.content.Context;

import com.dorrarex.kashell.compid.ICompIdRemoteService;

import app.core.DeviceIdentity;

/**
 * Gives bound clients the device identifier the program computes and its two hashed forms.
 */
public class CompIdRemoteStubImpl extends ICompIdRemoteService.Stub {
    private final Context context;

    public CompIdRemoteStubImpl(Service service) {
        this.context = service;
    }

    @Override
    public String getInputText() {
        return DeviceIdentity.getUniqueId(this.context);
    }

    @Override
    public String getCompId() {
        // getCompId gives the hashed secondary id, while getCompIdPrimary below gives the hashed
        // device id.
        return DeviceIdentity.getHashedSecondaryId(this.context);
    }

    @Override
    public String getCompIdPrimary() {
        return DeviceIdentity.getHashedDeviceId(this.context);
    }
}
