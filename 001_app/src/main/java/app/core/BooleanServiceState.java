/*
 * Keeps one boolean flag persisted through a ServiceStateStorage, which calls back load and save
 * to move the value as a single DataInput/DataOutput boolean.
 */
package app.core;

import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class BooleanServiceState implements ServiceState {
    private boolean value;
    private final ServiceStateStorage storage;

    public BooleanServiceState(final ServiceStateStorage storage) {
        super();
        this.storage = storage;
    }

    @Override
    public void load(final InputStream inputStream) throws IOException {
        this.value = new DataInputStream(inputStream).readBoolean();
    }

    @Override
    public void save(final OutputStream outputStream) throws IOException {
        new DataOutputStream(outputStream).writeBoolean(this.value);
    }

    /**
     * The field changes before the write, so a failed write leaves the new value in memory but not
     * in storage.
     */
    public void setFlag(final boolean value) {
        this.value = value;
        try {
            this.storage.write(this);
        }
        catch (IOException ex) {}
    }

    /**
     * Each read reloads from storage; on end of stream or any I/O error the in-memory value is
     * returned, false if never set.
     */
    public boolean getFlag() {
        try {
            this.storage.read(this);
        }
        catch (EOFException ex) {}
        catch (IOException ex2) {}
        return this.value;
    }
}
