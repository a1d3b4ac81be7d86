package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * Stand-in for Play services' InstanceID (play-services-iid 8.x; no registry serves that part).
 * There is no Play services app to hand out push tokens here, so a token request fails the way the
 * library's does when that service is missing.
 */
public class InstanceID {

    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private InstanceID() {
    }

    public static synchronized InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
    }
}
