package com.norsavia.taskreputation;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Reputation of an installed package: Trusted for system apps and apps a store installed,
 * Untrusted for side-loaded apps, Unknown for a package that is not installed.
 */
@PublicAPI
public enum Verdict {
    Unknown,
    Trusted,
    Untrusted
}
