/*
 * Stores and loads one long through a ServiceStateStorage, using the nested LongState as the
 * object the storage asks to load or save itself as an eight-byte DataInput/DataOutput long.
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

class StateReader
{
    private final ServiceStateStorage storage;
    
    public StateReader(final ServiceStateStorage storage) {
        super();
        this.storage = storage;
    }
    
    public long readState() {
        // Starts at 0 so that an empty store, a short stream or any I/O failure reads back as 0.
        final LongState longState = new LongState(0L);
        try {
            this.storage.read(longState);
        }
        catch (EOFException ex) {}
        catch (IOException ex2) {}
        return longState.getValue();
    }
    
    public void writeState(final long value) {
        try {
            // Write failures are swallowed, so callers cannot tell whether the value was stored.
            this.storage.write(new LongState(value));
        }
        catch (IOException ex) {}
    }
    
    static final class LongState implements ServiceState
    {
        /**
         * Holds the value being moved; load overwrites it with the stored long.
         */
        private long ordinal;
        
        public LongState(final long enumOrdinal) {
            super();
            this.ordinal = enumOrdinal;
        }
        
        @Override
        public void load(final InputStream inputStream) throws IOException {
            this.ordinal = new DataInputStream(inputStream).readLong();
        }
        
        @Override
        public void save(final OutputStream outputStream) throws IOException {
            new DataOutputStream(outputStream).writeLong(this.ordinal);
        }
        
        public long getValue() {
            return this.ordinal;
        }
    }
}
