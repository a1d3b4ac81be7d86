package org.onepf.oms.appstore.googleUtils;

/**
 * Stand-in for OpenIAB's Inventory (see org.onepf.oms.OpenIabHelper): the purchases a store
 * reports as owned; with no store here, it holds none.
 */
public class Inventory {
}
