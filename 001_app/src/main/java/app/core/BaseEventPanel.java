package app.core;

/**
 * Base for panels that report through the shared EventHub bus. Subclasses decide which keys are
 * allowed and how to refresh.
 */
@ReportScope
public abstract class BaseEventPanel implements com.google.android.gms.common.api.Releasable {
    private static final byte[] encodedStrings = {49, 24, -54, -40, 4, 0, 18, -26, 9, -9, 4, -3, 18, -6, -3, 43, -22,
            -6, 10, -10, 15, 30, -25, -7, 3, 13, -2, 10, -8, -5, 12, 5, 0, 17, 0, 19, -18, -1, 11, -7, -3, 4, 13, -14,
            24, 35, -48, 24, 1, 3, 4, 2, 4, -2, -3, 18, -10, 7, 16, -8, 7, 14, -21, 23, -10, 47, -24, -5, 0, 10, 4, 12,
            -12, 0, 11, 0, 10, -3, -16, 7, 18, -10, 7, 16, -8, 46, -30, -10, 0, 1, -2, 33, -31, 6, 11, -8, 16, -11, 3,
            2, 47, -27, 1, -2, 6, 36, -34, -6, -16, 11, 10, -6, 16, 34, -24, -5, 0, 10, 4, 4, 6, 6, 9, -19, -10, 3, 6,
            0};
    private static int seed = 204;
    protected Message2 host;

    public BaseEventPanel(Message2 message) {
        this.host = message;
    }

    // Decodes a string from the encoded byte table.
    private static String decode(int base, int offset, int count) {
        // Builds count + 2 one-byte characters. The first is base + 98, and each next one
        // subtracts the next table byte (from offset + 4 on) and adds 3. So count 3 gives 5
        // characters and reads 4 bytes.
        int length = count + 2;
        int index = offset + 4;
        int position = 0;
        int value = base + 98;
        byte[] source = encodedStrings;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            int previous = index;
            index++;
            value = previous + -value + 3;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                // The high-byte String constructor with 0 keeps every character in 0–255.
                // Interning lets equal results share one instance.
                return new String(result, 0).intern();
            }
            byte delta = source[index];
            position++;
            index++;
            value = value + -delta + 3;
        }
    }

    // Maps a key to the label of its group.
    final String mapLabel(String key) {
        // Default label for keys that match no group. It is the same text groups 0–3 get.
        String label = decode(encodedStrings[57], encodedStrings[0], encodedStrings[93]);
        int group = -1;
        // The hash only narrows the candidates. equals() still confirms the key, since different
        // strings can share a hash. A null key throws here.
        switch (key.hashCode()) {
            case -1396664534:
                {
                    byte b = encodedStrings[5];
                    if (key.equals(decode(b, b, encodedStrings[4]))) {
                        group = 6;
                    }
                    break;
                }
            case -1347010958:
                if (key.equals(decode(encodedStrings[57], 86, -encodedStrings[28]))) {
                    group = 2;
                }
                break;
            case -918817863:
                if (key.equals(decode(encodedStrings[51], encodedStrings[1], encodedStrings[25]))) {
                    group = 7;
                }
                break;
            case -659376217:
                if (key.equals(decode(encodedStrings[48], encodedStrings[31], encodedStrings[6]))) {
                    group = 3;
                }
                break;
            case -642208130:
                {
                    byte b = encodedStrings[61];
                    if (key.equals(decode(b, b << 2, encodedStrings[18]))) {
                        group = 1;
                    }
                    break;
                }
            case -354048396:
                if (key.equals(decode(encodedStrings[33], 38, encodedStrings[18]))) {
                    group = 8;
                }
                break;
            case -32082395:
                if (key.equals(decode(encodedStrings[24], 74, encodedStrings[38]))) {
                    group = 9;
                }
                break;
            case 96784904:
                if (key.equals(decode(encodedStrings[24], 120, encodedStrings[24]))) {
                    group = 0;
                }
                break;
            case 580119100:
                if (key.equals(decode(encodedStrings[24], 104, encodedStrings[18]))) {
                    group = 5;
                }
                break;
            case 725497484:
                {
                    byte b = encodedStrings[30];
                    if (key.equals(decode(b, b | 0x53, -encodedStrings[28]))) {
                        group = 4;
                    }
                    break;
                }
            default:
                break;
        }
        // The ten groups collapse in pairs onto four labels. A key left at group -1 keeps the
        // default from the start.
        switch (group) {
            case 0:
            case 1:
            case 2:
            case 3:
                label = decode(encodedStrings[57], encodedStrings[0], encodedStrings[93]);
                break;
            case 4:
            case 5:
                label = decode(encodedStrings[57], 73, encodedStrings[5]);
                break;
            case 6:
            case 7:
                label = decode(encodedStrings[30], 67, encodedStrings[31]);
                break;
            case 8:
            case 9:
                label = decode(encodedStrings[61], 115, encodedStrings[4]);
                break;
            default:
                break;
        }
        return label;
    }

    protected String translate(String str) {
        // Translation is delegated to the AdConfigManager singleton.
        return AdConfigManager.getInstance().translate(str);
    }

    public abstract boolean isAllowed(String str);

    public abstract void refresh();

    /**
     * Nothing to free by default. Subclasses override when they hold resources.
     */
    @Override
    public void release() {
    }

    /**
     * Each post names this panel as the source, so handlers can reach back to it.
     */
    protected void postEvent(String str, String str2, int i) {
        com.google.android.gms.ads.internal.util.client.zza.zzMS.post(new ActivationRequestTask2(this, str, str2, i));
    }

    protected void postDetailedEvent(String str, String str2, int i, int i2, boolean z) {
        com.google.android.gms.ads.internal.util.client.zza.zzMS.post(new SettingsPutTask(this, str, str2, i, i2, z));
    }

    protected void postTextEvent(String str, String str2, String str3, String str4) {
        com.google.android.gms.ads.internal.util.client.zza.zzMS.post(new ExtendedRequestTask(this, str, str2, str3, str4));
    }
}
