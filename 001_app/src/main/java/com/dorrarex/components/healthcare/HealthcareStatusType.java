package com.dorrarex.components.healthcare;

/**
 * The status service's answer on this SDK build.
 */
public enum HealthcareStatusType {
    NoInfo,
    UpdateAvailable,
    NoNeedToUpdate
}
