/*
 * Immutable snapshot of the device's protection state for the portal. The constructor turns each
 * enum into the int the portal receives, and the getters return those ints. The databases' age is
 * stored as its ordinal (UpToDate 0, Outdated 1, Obsolete 2). Every feature is stored as its
 * explicit code (Off 0, On 1, NotAvailable 2). The class is Serializable with a fixed
 * serialVersionUID.
 */
package com.dorrarex.components.ucp;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.io.Serializable;

/**
 * Device status sent to the portal by UcpMobileClient.sendKmsStatus and kept on disk by
 * UcpHelper.saveStatus, so a status that did not change is not sent again after a restart.
 */
@NotObfuscated
public class MobileStatus implements Serializable {
    /**
     * Changing this value makes copies already saved fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** State of a feature as the portal shows it. */
    public enum FeatureStatus {
        Off(0),
        On(1),
        NotAvailable(2);

        /**
         * An explicit code rather than the ordinal, so reordering the constants does not change
         * what the portal receives.
         */
        private final int featureStatus;

        FeatureStatus(int featureStatus) {
            this.featureStatus = featureStatus;
        }

        public int getFeatureStatus() {
            return this.featureStatus;
        }
    }

    /** Age of the antivirus databases; the ordinal is what the portal gets. */
    public enum AvBasesStatus {
        /**
         * Reordering these constants changes the numbers sent and stored, because the constructor
         * uses ordinal().
         */
        UpToDate,
        Outdated,
        Obsolete
    }

    /**
     * Field names are part of the serialized form: if one is renamed, copies saved earlier read
     * back with that field at 0.
     */
    @NotObfuscated
    private final int avBaseStatus;
    @NotObfuscated
    private final int avStasus;
    @NotObfuscated
    private final int alarmStatus;
    @NotObfuscated
    private final int gpsFindStatus;
    @NotObfuscated
    private final int mugshotStatus;
    @NotObfuscated
    private final int webProtectionStatus;
    @NotObfuscated
    private final int wipeStatus;
    @NotObfuscated
    private final int gsmModuleStatus;
    @NotObfuscated
    private final int privacyProtectionStatus;

    /**
     * Every argument must be non-null: each is dereferenced and would throw NullPointerException.
     * Example: av On and alarm NotAvailable give avStasus 1 and alarmStatus 2.
     */
    public MobileStatus(AvBasesStatus avBases, FeatureStatus av, FeatureStatus alarm, FeatureStatus gpsFind,
                        FeatureStatus mugshot, FeatureStatus webProtection, FeatureStatus wipe,
                        FeatureStatus gsmModule, FeatureStatus privacyProtection) {
        this.avBaseStatus = avBases.ordinal();
        this.avStasus = av.getFeatureStatus();
        this.alarmStatus = alarm.getFeatureStatus();
        this.gpsFindStatus = gpsFind.getFeatureStatus();
        this.mugshotStatus = mugshot.getFeatureStatus();
        this.webProtectionStatus = webProtection.getFeatureStatus();
        this.wipeStatus = wipe.getFeatureStatus();
        this.gsmModuleStatus = gsmModule.getFeatureStatus();
        this.privacyProtectionStatus = privacyProtection.getFeatureStatus();
    }

    public int getAvBaseStatus() {
        return this.avBaseStatus;
    }

    public int getAvStasus() {
        return this.avStasus;
    }

    public int getAlarmStatus() {
        return this.alarmStatus;
    }

    public int getGpsFindStatus() {
        return this.gpsFindStatus;
    }

    public int getMugshotStatus() {
        return this.mugshotStatus;
    }

    public int getWebProtectionStatus() {
        return this.webProtectionStatus;
    }

    public int getWipeStatus() {
        return this.wipeStatus;
    }

    public int getGsmModuleStatus() {
        return this.gsmModuleStatus;
    }

    public int getPrivacyProtectionStatus() {
        return this.privacyProtectionStatus;
    }
}
