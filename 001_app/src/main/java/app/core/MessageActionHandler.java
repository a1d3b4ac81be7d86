/*
 * Handles an event that carries a string map. It looks up a URL under a decoded key and, if the
 * URL is present, schedules a PageDownloader for it with the ad config's title. A missing key only
 * logs a warning. The Message2 argument is cast to ConfigContext, so it must be one.
 */
package app.core;

import java.util.Map;

final class MessageActionHandler implements EventCallback3 {
    private static final byte [] dataBytes = {119, -62, -58, 3, -3, -6, -44, 77, -4, 10, 0, -10, 5, -7, -71, 70, 12, -3, -2, -77, 72, 12, 0, -4, -28, 30, -17, 2, 8, -75, 39, 6, 6, -12, -25};

    private static int seed = 36;

    // Rebuilds an obfuscated string from the offset table.
    private static String decode(int indexShift, int valueShift, int lengthShift) {
        // The result has 32 - 31 * lengthShift characters, and the first table read is at 4 - 3 *
        // indexShift. With all shifts at 0 the warning text has 32 characters. The key call,
        // decode(0, 1, 1), yields a single character and reads no table bytes.
        int value = valueShift * 32 + 85;
        byte[] table = dataBytes;
        int index = 3 - indexShift * 3;
        int length = 32 - lengthShift * 31;
        int pos = -1;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + last;
        }
        while (true) {
            pos++;
            result[pos] = (byte) value;
            if (pos == last) {
                return new String(result, 0);
            }
            index++;
            value += table[index];
        }
    }

    @Override
    public void onEvent(Message2 message2, Map<String, String> message) {
        ConfigContext context = (ConfigContext) message2;
        byte offset = dataBytes[10];
        String url = message.get(decode(offset, offset + 1, offset + 1).intern());
        if (url == null) {
            byte warnOffset = dataBytes[10];
            AppLog.warn(decode(warnOffset, warnOffset, warnOffset).intern());
        } else {
            // Builds the downloader from the context's Android Context, the ad config title and
            // the URL, then schedules it.
            new PageDownloader(context.getContext(), context.getAdConfig().title, url).schedule();
        }
    }
}
