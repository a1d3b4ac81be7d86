package com.norsavia.shared.iface;

import java.io.IOException;

/** Where a component's state is kept between runs. */
public interface ServiceStateStorage {
    void write(ServiceState state) throws IOException;

    void read(ServiceState state) throws IOException;
}
