/*
 * Describes one client API: a service name, a ClientBuilder that creates the client and a
 * ClientKey typed to the same client class, both checked non-null at construction. The getters
 * return stored parts after passing a null test to Preconditions.checkState. Every message given
 * to those checks is rebuilt at run time by decodeString from the encodedBytes table, so the table
 * and each argument triple must change together.
 */
package app.core;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.internal.zzp;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class ServiceApi<O extends ServiceApi.Options> {
    /**
     * Difference table for decodeString: each entry plus one is the step from one output byte to
     * the next.
     */
    private static final byte[] encodedBytes = { 34, -58, -38, 5, 19, 0, 9, -84, 32, 14, -8, -42, 86, -23, 17, -84,
            66, 11, -2, 4, 0, -3, 2, -19, 16, -16, -2, -69, 86, -15, 10, -13, -73, 64, -66, 50, 21, 3, 2, -5, -8, -35,
            40, -4, -5, 8, 5, -42, 25, 19, -76, -15, 52, 29, -15, -70, 70, -3, 14, -34, 21, 3, 2, -5, -8, -35, 40, -4,
            -5, 8, 5, -42, 25, 19, 29, 12, -1, 0, 4, -85, 66, 11, -2, 4, 0, -3, 2, -19, 16, -85, 64, 12, -79, 32, 46,
            -8, -74, 86, -15, 10, -13, -73, 64, -66, 77, 6, -10, -1, -77, 34, 40, -4, -5, 8, 5, -51, 50, -13, 2, -9,
            0, 12, 29, 12, -1, 0, 4, -85, 66, 11, -2, 4, 0, -3, 2, -19, 16, -85, 64, 12, -79, 32, 46, -8, -74, 86, -15,
            10, -13, -73, 64, -66, 77, 6, -10, -1, -77, 34, 40, -4, -5, 8, 5, -42, 25, 19, 19, 0, 9, -84, 32, 14, -8,
            -42, 86, -23, 17, -84, 66, 11, -2, 4, 0, -3, 2, -19, 16, -16, -2, -69, 86, -15, 10, -13, -73, 64, -66, 50,
            21, 3, 2, -5, -8, -35, 40, -4, -5, 8, 5, -51, 50, -13, 2, -9, 0, 12, -69, -15, 52, 29, -15, -70, 70, -3,
            14, -34, 21, 3, 2, -5, -8, -35, 40, -4, -5, 8, 5, -51, 50, -13, 2, -9, 0, 12, 19, 0, 9, -84, 32, 14, -8,
            -42, 86, -23, 17, -84, 66, 11, -2, 4, 0, -3, 2, -19, 16, -16, -2, -69, 86, -15, 10, -13, -73, 64, -66, 34,
            40, -4, -5, 8, 5, -51, 50, -13, 2, -9, 0, 12, -69, -15, 52, 29, -15, -70, 70, -3, 14, -50, 40, -4, -5, 8,
            5, -51, 50, -13, 2, -9, 0, 12, };
    private static int tableSeed = 113;
    private final String serviceName;
    private final ClientBuilder<?, O> clientBuilder;
    private final ClientFactory<?, O> clientFactory;
    private final ClientKey<?> connectionSlot;
    private final ResultHolder<?> resultHolder;

    /**
     * Both checks run before any field is assigned, so a null builder or key makes the constructor
     * throw; the factory and result holder are left null.
     */
    public <C extends ClientCallbacks> ServiceApi(String str, ClientBuilder<C, O> clientBuilder, ClientKey<C> connectionSlot) {
        Preconditions.checkNotNull(clientBuilder, decodeString(-encodedBytes[79], -encodedBytes[29], encodedBytes[5]));
        Preconditions.checkNotNull(connectionSlot, decodeString(61, encodedBytes[14], encodedBytes[5]));

        this.clientFactory = null;
        this.clientBuilder = clientBuilder;
        this.resultHolder = null;
        this.serviceName = str;
        this.connectionSlot = connectionSlot;
    }

    // 由差值表还原字符串
    private static String decodeString(int tableIndex, int lengthIndex, int valueIndex) {
        byte[] table = encodedBytes;
        // Output length is 79 minus twice lengthIndex (lengthIndex 30 gives 19 bytes); reading
        // starts at table position 244 minus twice tableIndex, and the first byte is 17 times
        // valueIndex plus 67, cut to a byte.
        byte[] out = new byte[-lengthIndex * 2 + 79];
        int index = 244 - tableIndex * 2;
        int value = valueIndex * 17 + 67;
        int pos = 0;
        if (table == null) {
            value = out.length + index;
            index++;
        }
        // Writes the current byte, stops once the last slot is filled, else adds the entry plus
        // one and advances; a start or length running past the table throws
        // ArrayIndexOutOfBoundsException.
        for (;;) {
            out[pos] = (byte) value;
            if (pos == out.length - 1) {
                break;
            }
            value += table[index] + 1;
            pos++;
            index++;
        }
        // The hibyte constructor with 0 maps each byte to the char of its unsigned value (0 to
        // 255) without any charset; intern returns the pooled instance.
        return new String(out, 0).intern();
    }

    public boolean isConnected() {
        // True only once resultHolder refers to an object; the constructor here stores null in it.
        return this.resultHolder != null;
    }

    public ClientFactory<?, O> getClientFactory() {
        Preconditions.checkState(this.clientFactory != null, decodeString(encodedBytes[5], encodedBytes[105], -encodedBytes[76]));
        return this.clientFactory;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public ClientBuilder<?, O> getClientBuilder() {
        Preconditions.checkState(this.clientBuilder != null, decodeString(encodedBytes[42] - 1, encodedBytes[5], -encodedBytes[76]));
        return this.clientBuilder;
    }

    public ClientKey<?> getClientKey() {
        Preconditions.checkState(this.connectionSlot != null, decodeString(120, encodedBytes[19], -encodedBytes[76]));
        return this.connectionSlot;
    }

    /**
     * Subclasses must implement createClient; getPriority defaults to Integer.MAX_VALUE and
     * getImplicitScopes to an immutable empty list, so callers must copy that list before adding
     * to it.
     */
    public static abstract class ClientBuilder<T extends ClientCallbacks, O> {
        public int getPriority() {
            return Integer.MAX_VALUE;
        }

        public List<VersionedName> getImplicitScopes(O option) {
            return Collections.emptyList();
        }

        public abstract T createClient(Context context, Looper looper, SyncRequest settings, O option, ApiClient.ConnectedCallbacks conn, ApiClient.ConnectionListener connectionCallbacks);
    }

    /**
     * Holds no state; its type parameter ties the key to client class C, which the constructor
     * matches against the builder's C.
     */
    public static final class ClientKey<C extends ClientCallbacks> {
    }

    public interface ClientCallbacks {
        void disconnect();

        boolean isReady();

        boolean isAvailable();

        IBinder getBinder();

        void requestService(zzp request);

        void requestServiceWithScopes(zzp request, Set<VersionedName> items);

        void dump(String s, FileDescriptor fd, PrintWriter printWriter, String[] strings);

        void handleCallback(ApiClient.ResultCallback callback);
    }

    public static final class ResultHolder<C extends BinderInterface> {
    }

    public interface ClientFactory<T extends BinderInterface, O> {
        int getMinVersion();

        T createClient(O option);
    }

    public interface Options {
        /**
         * The private constructor keeps classes outside ServiceApi from creating instances.
         */
        final class NullCallbacks implements OptionsCallbacks {
            private NullCallbacks() {}
        }

        interface OptionsExtension extends Options {
        }

        interface OptionsCallbacks extends Options {
        }

        interface CombinedCallbacks extends OptionsExtension, OptionsCallbacks {
        }
    }

    public interface BinderInterface<T extends IInterface> {
        String getDescriptor();

        T fromBinder(IBinder binder);

        String getInterfaceName();

        void notifyListener(int status, T proxy);
    }
}
