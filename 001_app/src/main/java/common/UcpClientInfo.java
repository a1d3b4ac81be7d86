package common;

import com.dorrarex.components.ucp.UcpDeviceType;
import com.dorrarex.components.ucp.UcpServiceId;

/** What the portal client tells about itself: locale, its storage, service, device kind and data folder. */
public final class UcpClientInfo {
    public final String locale;
    public final ComponentFactory.Storage storage;
    public final UcpServiceId serviceId;
    public final UcpDeviceType deviceType;
    public final String storagePath;

    public UcpClientInfo(String locale, ComponentFactory.Storage storage, UcpServiceId serviceId, UcpDeviceType deviceType,
            String storagePath) {
        this.locale = locale;
        this.storage = storage;
        this.serviceId = serviceId;
        this.deviceType = deviceType;
        this.storagePath = storagePath;
    }
}
