package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * The licence the SDK runs under, as NorsaVia.getLicense hands it to the application.
 */
@PublicAPI
public interface SdkLicense {
    /** True while the installed licence allows the full-featured SDK. */
    boolean isActive();
}
