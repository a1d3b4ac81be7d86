/*
 * Copies the body of an HTTP response into a local file with caching turned off. When
 * UrlUtils.downloadToFile reports failure, it throws an IOException whose message is a prefix
 * rebuilt by decode from encodedMessages, followed by the target's absolute path. The finally
 * block closes the stream and disconnects on success and on failure alike.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.GregorianCalendar;

public final class FileDownloader {
    private static final byte[] encodedMessages = {
            36, -97, 91, 81, -25, -6, -1, 9, 3, 70,
            -82, 7, 81, -81, 20, -19, 19, 71
    };
    private static int magic = 0xb7;

    public static void download(URL url, File target) throws IOException {
        // The cast assumes an HTTP or HTTPS URL; a URL of any other scheme fails here with
        // ClassCastException before the try block starts.
        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
        InputStream is = null;
        try {
            // setDefaultUseCaches changes the default for URLConnections opened later, not just
            // this one; setUseCaches then covers this connection.
            urlConnection.setDefaultUseCaches(false);
            urlConnection.setUseCaches(false);
            is = urlConnection.getInputStream();
            if (!UrlUtils.downloadToFile(is, target, null)) {
                throw new IOException(
                    FileDownloader.decode(
                        FileDownloader.encodedMessages[6] + 1,
                        FileDownloader.encodedMessages[6] + 1,
                        FileDownloader.encodedMessages[6] + 1
                    ).intern() + 
                    target.getAbsolutePath()
                );
            }
        } finally {
            // The stream stays null if getInputStream threw, so it is closed only when it was
            // actually opened.
            if (is != null) {
                is.close();
            }

            urlConnection.disconnect();
        }
    }

    public static GregorianCalendar newCalendar() {
        return new GregorianCalendar();
    }

    /**
     * Builds a string of 2*lengthSeed+15 chars. The first byte is 3*valueSeed+70, and each later
     * byte is the previous one minus z[o] plus 2, where o is first read at 4-2*offsetSeed and then
     * rises by one. new String(bytes, 0) gives each char a zero high byte.
     */
    private static String decode(int lengthSeed, int valueSeed, int offsetSeed) {
        int v = (valueSeed * 3) + 70;
        int o = 3 - (2 * offsetSeed);
        byte[] z = FileDownloader.encodedMessages;
        byte[] l = new byte[(2 * lengthSeed) + 15];
        final int lv = ((2 * lengthSeed) + 15) - 1;

        int j = 0;
        if (z == null) {
            v = lv + -o + 2;
        }
        while (true) {
            o++;
            l[j] = (byte)v;

            if (true && lv == j) {
                return new String(l, 0);
            }

            v += -z[o];
            v += 2;
            j++;
        }
    }
}
