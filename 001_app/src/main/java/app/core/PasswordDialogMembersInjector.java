/*
 * Dagger members injector for the web filter password dialog. It keeps a provider of the
 * preferences store and, on each injection, writes a store obtained from that provider into the
 * dialog's model field. The untyped injectMembers casts its argument and forwards to the typed
 * overload, and create is the static factory. A null dialog is rejected with a
 * NullPointerException whose message is rebuilt from the byte table.
 */
package app.core;

import dagger.MembersInjector;


public final class PasswordDialogMembersInjector
    implements MembersInjector
{

    private static final byte[] stringTable = {41, -25, 48, 45, 31, 14, 1, 2, 6, -83, 74, 6, -3, -4, -1, 18, -83,
            78, -7, 9, -10, 4, 14, 2, -82, 74, 6, 7, -4, -78, 66, -64, 79, 8, -8, 1, -75, 83, -12, 2, 0, 14, -12, 10,
            -10, 3};
    private static int tableKey = 81;
    private final Provider<PrefsStore> source;

    @Override
    public void injectMembers(Object instance)
    {
        // A non-dialog argument fails here with a ClassCastException before any field is set.
        injectMembers((WebFilterPasswordDialog) instance);
    }

    public PasswordDialogMembersInjector(Provider<PrefsStore> provider)
    {
        // This check runs only when JVM assertions are enabled. Otherwise a null provider is
        // accepted.
        assert provider != null;
        source = provider;
    }

    public static MembersInjector<WebFilterPasswordDialog> create(Provider<PrefsStore> provider)
    {
        return new PasswordDialogMembersInjector(provider);
    }

    public void injectMembers(WebFilterPasswordDialog webfilterpassworddialog)
    {
        if(webfilterpassworddialog == null) {
            byte key = stringTable[40];
            throw new NullPointerException(decode(key, key, key).intern());
        }
        // The store is fetched from the provider on every call, so whether dialogs share one
        // instance depends on the provider.
        webfilterpassworddialog.model = source.get();
    }

    // Decodes an obfuscated string from the table.
    private static String decode(int start, int offset, int size)
    {
        // Reading starts at offset*3+4, and index is advanced after each read.
        int index = offset * 3 + 4;
        int value = start * 2 + 67;
        byte[] table = stringTable;
        // The length shrinks by four per unit of size, so size 1 gives 39 bytes.
        int length = 43 - size * 4;
        int count = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if(table == null) {
            int previous = index;
            index++;
            value = previous + value - 1;
        }
        while(true) {
            count++;
            out[count] = (byte) value;
            if(count == last) {
                return new String(out, 0);
            }
            byte step = table[index];
            index++;
            value = value + step - 1;
        }
    }

}
