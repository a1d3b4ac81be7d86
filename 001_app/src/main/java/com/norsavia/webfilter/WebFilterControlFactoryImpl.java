/*
 * Builds WebFilterControl instances by passing the caller's three state stores, a filtering
 * callback and a Context straight to the WebFilterControlImpl constructor. One pair of overloads
 * takes a UrlFilterHandler and the other takes a WebAccessHandler. In each pair the short form
 * fills the trailing settings with fixed defaults, and the long form forwards them unchanged. The
 * factory keeps no state, so every call returns a new, independent control.
 */
package com.norsavia.webfilter;

import android.content.Context;

import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.shared.iface.ServiceStateStorage;

import app.core.WebFilterControlImpl;

@PublicAPI
public class WebFilterControlFactoryImpl implements WebFilterControlFactory {

    @Override
    public WebFilterControl create(ServiceStateStorage licenseStorage, ServiceStateStorage productStorage,
            ServiceStateStorage webFilterStorage, UrlFilterHandler filterHandler,
            Context context) {
        // The defaults match the long overload's trailing parameters in order: scan mode 1, no
        // cage id, object id 0, no ssn value and time 0.
        return new WebFilterControlImpl(licenseStorage, productStorage, webFilterStorage, filterHandler,
                context, 1, null, 0, null, 0);
    }

    /**
     * Only this overload declares SdkLicenseViolationException, though it calls the same
     * constructor as the others, so callers of this interface method must handle it.
     */
    @Override
    public WebFilterControl create(ServiceStateStorage licenseStorage, ServiceStateStorage productStorage,
            ServiceStateStorage webFilterStorage, UrlFilterHandler filterHandler,
            Context applicationContext, int scanMode,
            String urlFilterCageId, int urlFilterObjectId,
            String urlFilterSsn, int urlFilterTime ) throws SdkLicenseViolationException {
        return new WebFilterControlImpl(licenseStorage, productStorage, webFilterStorage, filterHandler,
                applicationContext, scanMode, urlFilterCageId, urlFilterObjectId, urlFilterSsn, urlFilterTime);
    }

    @Override
    public WebFilterControl create(ServiceStateStorage licenseStorage, ServiceStateStorage productStorage,
                                   ServiceStateStorage webFilterStorage, WebAccessHandler webAccessHandler,
                                   Context applicationContext) {
        // These are the same defaults as the UrlFilterHandler short form, so both handler types
        // start with identical scan settings.
        return new WebFilterControlImpl(licenseStorage, productStorage, webFilterStorage, webAccessHandler,
                applicationContext, 1, null, 0, null, 0);
    }

    @Override
    public WebFilterControl create(ServiceStateStorage licenseStorage, ServiceStateStorage productStorage,
                                   ServiceStateStorage webFilterStorage, WebAccessHandler webAccessHandler,
                                   Context applicationContext, int scanMode, String cageId,
                                   int urlFilterObjectId, String ssn, int time) {
        return new WebFilterControlImpl(licenseStorage, productStorage, webFilterStorage, webAccessHandler,
                applicationContext, scanMode, cageId, urlFilterObjectId, ssn, time);
    }

}
