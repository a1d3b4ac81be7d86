/*
 * Single-method callback that receives an SdkInitEvent when the SDK reports its initialization.
 */
package app.core;

import com.norsavia.SdkInitEvent;

public interface SdkInitListener {
    void onSdkInit(SdkInitEvent sdkInitEvent);
}
