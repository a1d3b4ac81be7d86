package com.norsavia.shared.iface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** State of a component that is kept in a ServiceStateStorage: written to and read from a stream. */
public interface ServiceState {
    void save(OutputStream out) throws IOException;

    void load(InputStream in) throws IOException;
}
