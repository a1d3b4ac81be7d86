/*
 * Holds one shared, static instance of each wearable service implementation, plus the key and
 * client builder used to set up a ServiceApi. Static initializers run in textual order. The table
 * and clientBuilder are therefore set before the static block builds api from a decoded name, the
 * builder and the key. Clients built for api are created by WearClientFactory.
 */
package app.core;

public class WearApi {
    private static final byte[] keyBytes = new byte[]{(byte) 82, (byte) -121, (byte) 38, (byte) 29, (byte) 32, (byte) 14, (byte) 35, (byte) 1, (byte) 19, (byte) 28, (byte) 11, (byte) -37, (byte) 37, (byte) 33, (byte) 11};
    private static int seed = 163;
    public static final ListenerHost syncApi = new CodecHolder();
    public static final LookupService lookupApi = new LookupServiceImpl();
    public static final DispatchService dispatchApi = new DispatchServiceImpl();
    public static final RegistryService registryApi = new RegistryServiceImpl();
    public static final StreamService streamApi = new StreamServiceImpl();
    public static final RelayService relayApi = new RelayServiceImpl();
    public static final BridgeService bridgeApi = new BridgeServiceImpl();
    public static final ConnectorService connectorApi = new ConnectorServiceImpl();
    public static final LinkService linkApi = new LinkServiceImpl();
    public static final HubService hubApi = new HubServiceImpl();
    public static final Loader messageApi = new TaskRequestImpl();
    public static final ServiceApi.ClientKey<WearableClient> clientKey = new ServiceApi.ClientKey<>();
    private static final ServiceApi.ClientBuilder<WearableClient, WearOptions> clientBuilder = new WearClientFactory();
    public static final ServiceApi<WearOptions> api;

    static {
        int i;
        // One value, computed from a table entry, is passed as all three decode arguments. The
        // decoded name is interned before it is handed to ServiceApi.
        api = new ServiceApi<>(decode(i = keyBytes[7] - 1, i, i).intern(), clientBuilder, clientKey);
    }

    // Rebuilds a string from the encoded table.
    private static String decode(int i, int i2, int i3) {
        int i4 = 0;
        // The output is 4*i + 12 bytes long and its first byte is 2*i2 + 87. The table index
        // starts at 3*i3 + 4. Each later byte adds the next table entry minus 18.
        int i5 = (i * 4) + 12;
        byte[] bArr = keyBytes;
        int i6 = (i3 * 3) + 4;
        int i7 = (i2 * 2) + 87;
        byte[] bArr2 = new byte[i5];
        if (bArr == null) {
            i6++;
            i7 = i7 + i5 - 18;
        }
        while (true) {
            bArr2[i4] = (byte) i7;
            if (++i4 == i5) {
                return new String(bArr2, 0);
            }
            byte b = bArr[i6];
            i6++;
            i7 = i7 + b - 18;
        }
    }

    /**
     * The options carry no fields, and the package-private constructor ignores its builder, so
     * every instance holds the same information.
     */
    public static final class WearOptions implements ServiceApi.Options.CombinedCallbacks {
        WearOptions(Builder builder) {
        }

        public static class Builder {
        }
    }
}
