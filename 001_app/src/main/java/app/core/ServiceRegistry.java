/*
 * Publishes two client APIs, each a ServiceApi that ties a name from the byte table to a client
 * builder and a ClientKey slot. It also publishes two VersionedName constants and an AccountMarker
 * token, all created once during class initialization.
 */
package app.core;

public final class ServiceRegistry {
    private static final byte[] heapEntries = new byte[]{(byte) 67, (byte) -120, (byte) 61, (byte) 91, (byte) 35, (byte) 11, (byte) 20, (byte) -24, (byte) 50, (byte) -51, (byte) 40, (byte) 18, (byte) 19, (byte) -2, (byte) 26, (byte) 9, (byte) 0, (byte) 24, (byte) 32, (byte) -17, (byte) 28, (byte) 6, (byte) 35, (byte) 11, (byte) 20, (byte) -24, (byte) 50, (byte) -51, (byte) 32, (byte) 28, (byte) 6, (byte) 21, (byte) 1, (byte) 21, (byte) 16, (byte) 15, (byte) 10, (byte) 4, (byte) 16, (byte) 16, (byte) 6};
    private static int CALLBACK_TIMEOUT = 207;
    public static final ServiceApi.ClientKey<SignInClient> CLIENT_SLOT = new ServiceApi.ClientKey<>();
    public static final ServiceApi.ClientKey<SignInClient> ANOTHER_CLIENT_SLOT = new ServiceApi.ClientKey<>();
    /**
     * These builders and slots are field initializers, which run in source order before the static
     * block below, so API and API2 receive non-null values.
     */
    public static final ServiceApi.ClientBuilder<SignInClient, TraceOptions> CLIENT_BUILDER = new SingleThreadClientFactory();
    static final ServiceApi.ClientBuilder<SignInClient, ServiceApi.Options.NullCallbacks> ANOTHER_CLIENT_BUILDER = new DefaultClientFactory();
    public static final VersionedName PRIMARY_ITEM;
    public static final VersionedName SECONDARY_ITEM;
    public static final ServiceApi<TraceOptions> API;
    public static final ServiceApi<ServiceApi.Options.NullCallbacks> API2;
    public static final TypeMarker TOKEN;

    static {
        // Every constant here depends on decodeString reading heapEntries, which is ready first
        // because it is declared first.
        int start = heapEntries[18] - 1;
        PRIMARY_ITEM = new VersionedName(decodeString(start, start - 2, -heapEntries[13]).intern());
        SECONDARY_ITEM = new VersionedName(decodeString(heapEntries[20] - 1, heapEntries[11], heapEntries[16]).intern());
        // API pairs with CLIENT_BUILDER and CLIENT_SLOT, and API2 pairs with
        // ANOTHER_CLIENT_BUILDER and ANOTHER_CLIENT_SLOT, matching their option types.
        API = new ServiceApi<>(decodeString(heapEntries[11], heapEntries[16], heapEntries[16] + 5).intern(), CLIENT_BUILDER, CLIENT_SLOT);
        API2 = new ServiceApi<>(decodeString(heapEntries[16], heapEntries[16], heapEntries[16] | 0xe).intern(), ANOTHER_CLIENT_BUILDER, ANOTHER_CLIENT_SLOT);
        TOKEN = new AccountMarker();
    }

    // Decodes a string from the byte table.
    private static String decodeString(int offset, int start, int length) {
        // Output length is length + 5 and the first byte is start + 83. Each later byte adds
        // data[cursor] - 13, with cursor starting at offset + 4. For example, length 0 gives five
        // bytes.
        int cursor = offset + 4;
        int value = start + 83;
        int pos = 0;
        byte[] data = heapEntries;
        int size = length + 5;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = value + cursor - 13;
            cursor++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte step = data[cursor];
            pos++;
            value = value + step - 13;
            cursor++;
        }
    }
}
