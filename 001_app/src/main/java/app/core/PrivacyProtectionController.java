/*
 * Contract for the component that turns privacy protection on and off, reports its availability
 * and receives data requests.
 */
package app.core;

public interface PrivacyProtectionController extends KisaComponentCallbacks {
    void setActive(boolean active);

    void onDataEvent(boolean isRequest, PrivacyModeDialog mode, String value);

    boolean isHidden();

    boolean isSupported();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void onDataFound(String value, String message);
}
