package com.dorrarex.components.certificatechecker;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/** Verdict of the native certificate check; its code is the ordinal. */
@NotObfuscated
public enum Verdict {
    Unknown,
    Trusted,
    Untrusted
}
