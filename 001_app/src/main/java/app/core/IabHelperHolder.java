/*
 * Lets a component hold and swap a shared OpenIabHelper.
 */
package app.core;

import org.onepf.oms.OpenIabHelper;

public interface IabHelperHolder {
    OpenIabHelper getHelper();
    void setHelper(OpenIabHelper helper);
}
