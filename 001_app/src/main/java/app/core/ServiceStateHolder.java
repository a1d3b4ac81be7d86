package app.core;

import android.content.Context;

import com.norsavia.shared.GeneralSettingsStorage;
import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;

/**
 * Implementation of ServiceState interface which allows to write serializable object data to a
 * stream and restore them back. In serialization process object of T type is treated as the entire
 * data which needs to be saved.
 *
 * @param <T> type that extends GeneralSettingsStorage
 *
 * @see ServiceState
 * @see GeneralSettingsStorage
 * @see ServiceStateStorage
 */
public final class ServiceStateHolder<T extends GeneralSettingsStorage> implements ServiceState {
    private final ServiceStateStorage storageBackend;
    private T settings;
    private Context context;

    /**
     * Constructor that creates instance of ServiceStateHolder and uses storage provided to
     * read and write settings and states.
     *
     * @param storage service storage which will be used to read and write settings and states
     */
    public ServiceStateHolder(final ServiceStateStorage storage) {
        this.storageBackend = storage;
    }

    /**
     * Loads data from input stream to the object.
     *
     * @param stream input stream used to load object data to memory
     * @throws IOException if reading from input stream is failed
     */
    @Override
    public void load(final InputStream stream) throws IOException {
        // Cleared first, so a null stream or an unknown class leaves settings null. loadOrCreate
        // then builds fresh settings.
        settings = null;
        if (stream == null) {
            return;
        }
        final ObjectInputStream is = new ObjectInputStream(stream);
        try {
            // The cast is unchecked: only an object that is not a GeneralSettingsStorage fails
            // here, and a wrong subtype fails later where it is used.
            settings = (T)is.readObject();
        } catch (ClassNotFoundException cfnEx) {
            cfnEx.printStackTrace();
        }
        is.close();
    }

    /**
     * Saves data from object to the output stream.
     *
     * @param stream output stream used to save object data
     * @throws IOException if writing to output stream is failed
     */
    @Override
    public void save(final OutputStream stream) throws IOException {
        final ObjectOutputStream out = new ObjectOutputStream(stream);
        out.writeObject(settings);
        // Only file streams are synced to the device here; other stream types are just closed.
        if (stream instanceof FileOutputStream) {
            ((FileOutputStream)stream).getFD().sync();
        }
        out.close();
    }

    /**
     * Reads the stored settings. If none could be read, new settings are created through the
     * (Context, ServiceStateStorage) constructor of the given class; otherwise the read settings
     * are initialized with the context and storage.
     *
     * @param context context passed to the settings
     * @param clazz service settings class
     * @return service settings, or null if they could not be created
     */
    public T loadOrCreate(final Context context, final Class<T> clazz) {
        this.context = context;
        try {
            // EOFException is dropped silently and other IOExceptions are only logged. In both
            // cases the null check below decides whether to create settings.
            storageBackend.read(this);
        } catch (EOFException eofEx) {
            // Invalid file. Will be re-created.
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        if (settings == null) {
            try {
                // The settings class must declare a (Context, ServiceStateStorage) constructor; it
                // may be non-public. If it is missing or throws, null is returned.
                final Constructor<T> ctr = clazz.getDeclaredConstructor(Context.class,
                        ServiceStateStorage.class);
                ctr.setAccessible(true);
                settings = ctr.newInstance(this.context, storageBackend);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            settings.init(this.context, storageBackend);
        }
        return settings;
    }

    /**
     * This method saves the specified settings.
     *
     * @param newSettings new settings object
     * @throws IOException if settings serialization fails
     */
    public void saveSettings(final T newSettings) throws IOException {
        // Assigned before writing, so the holder keeps the new settings even when the write
        // throws.
        settings = newSettings;
        storageBackend.write(this);
    }
}
