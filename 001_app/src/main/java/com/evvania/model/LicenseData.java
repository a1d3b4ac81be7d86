/*
 * Serializable watch-event payload holding one licence state, which stays fixed after construction
 * because the field is final.
 */
package com.evvania.model;

import com.evvania.wear.WearableConstants;

/** The licence state a paired watch shows. */
public class LicenseData extends Data {
    private static final long serialVersionUID = 1L;
    public final WearableConstants.LicenseState licenseState;

    public LicenseData(WearableConstants.LicenseState licenseState) {
        this.licenseState = licenseState;
    }
}
