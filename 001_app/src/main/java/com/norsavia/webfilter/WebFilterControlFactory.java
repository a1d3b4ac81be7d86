/*
 * Declares four ways to build a WebFilterControl from three state storages (licence, product, web
 * filter), a handler of checked pages and a context. Two overloads also take a scan mode and URL
 * filter identifiers, an ssn and a time. Only one overload declares SdkLicenseViolationException.
 */
package com.norsavia.webfilter;

import android.content.Context;

import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.shared.iface.ServiceStateStorage;

/** Makes web filter controls (see WebFilterControlFactoryImpl). */
@PublicAPI
public interface WebFilterControlFactory {
    /**
     * This is the plain overload for a UrlFilterHandler, and it declares no checked exception.
     */
    WebFilterControl create(ServiceStateStorage licenseStorage, ServiceStateStorage productStorage,
                            ServiceStateStorage webFilterStorage, UrlFilterHandler filterHandler, Context context);

    /**
     * Callers of this overload must handle SdkLicenseViolationException.
     */
    WebFilterControl create(ServiceStateStorage licenseStorage, ServiceStateStorage productStorage,
                            ServiceStateStorage webFilterStorage, UrlFilterHandler filterHandler,
                            Context applicationContext, int scanMode, String urlFilterCageId,
                            int urlFilterObjectId, String urlFilterSsn, int urlFilterTime)
            throws SdkLicenseViolationException;

    /**
     * WebAccessHandler extends UrlFilterHandler, so an argument of that static type picks this
     * overload rather than the one at 115.
     */
    WebFilterControl create(ServiceStateStorage licenseStorage, ServiceStateStorage productStorage,
                            ServiceStateStorage webFilterStorage, WebAccessHandler webAccessHandler,
                            Context applicationContext);

    /**
     * This is the WebAccessHandler form of the overload with the extras, and unlike 118 it
     * declares no checked exception.
     */
    WebFilterControl create(ServiceStateStorage licenseStorage, ServiceStateStorage productStorage,
                            ServiceStateStorage webFilterStorage, WebAccessHandler webAccessHandler,
                            Context applicationContext, int scanMode, String cageId,
                            int urlFilterObjectId, String ssn, int time);
}
