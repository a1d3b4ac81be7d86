package com.dorrarex.components.ipm;

/**
 * The subscription's extra values in the IPM request.
 */
public class SubscriptionAdditionalInfo {
    public int mScheme;
    public int[] mIntegersArray;
    public String[] mStringsArray;
}
