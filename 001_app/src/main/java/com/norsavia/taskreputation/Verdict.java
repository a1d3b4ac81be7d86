package com.norsavia.taskreputation;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Reputation of a package, as ActivityFinisher.getPackageReputation judges it.
 */
@PublicAPI
public enum Verdict {
    Unknown,
    Trusted,
    Untrusted
}
