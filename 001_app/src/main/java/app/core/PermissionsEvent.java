/*
 * An Android event with a fixed key of 0; its component can be read only for permission denied or
 * permission granted events.
 */
package app.core;

import com.evvania.AndroidEventType;
import com.evvania.permissions.KisaComponent;

public final class PermissionsEvent extends KeyedSetting<Integer, AndroidEventType> {
    public PermissionsEvent(AndroidEventType type, Object payload) {
        super(0, type, payload);
    }

    public KisaComponent getComponent() {
        requireAnyOf(new AndroidEventType[]{AndroidEventType.PermissionsDenied, AndroidEventType.PermissionsGranted});

        return (KisaComponent) getPayload();
    }
}
