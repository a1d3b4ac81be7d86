package com.evvania.licensing;

/**
 * How the user came to activate, as ActivationAnalytics reports it: a code typed by hand, or a
 * licence taken from the portal account (KPC).
 */
public enum ActivationType {
    InputCodeByHand,
    KPC
}
