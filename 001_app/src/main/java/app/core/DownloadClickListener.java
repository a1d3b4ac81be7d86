/*
 * Positive-button handler for the download confirmation dialog. On click it looks up the download
 * service through the owner's Context and enqueues a request that
 * DownloadHelper.buildDownloadRequest builds from the URL and file name captured at construction.
 * If that throws IllegalStateException, it reports a rebuilt message through the owner instead.
 */
package app.core;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener {
    private static final byte[] encodedStrings = {73, 96, -70, 95, -44, -6, 9, 8, 68, -78, -1, -5, 84, -83, -1, 5, -3, 13, 69,
            -80, 7, 6, -17, -1, 3, 13, 55, -11, -8, 9, 2, -3, 14, -3};

    private static int keyOffset = 73;
    final DownloadHelper owner;
    final String url;
    final String fileName;

    DownloadClickListener(DownloadHelper owner, String url, String fileName) {
        this.owner = owner;
        this.url = url;
        this.fileName = fileName;
    }

    // Rebuilds a string from the encoded table, one delta per character.
    private static String decode(int lengthFactor, int charFactor, int indexFactor) {
        byte[] table = encodedStrings;
        int count = 0;
        int position = 27 - indexFactor * 23;
        int current = 100 - charFactor * 33;
        // Length grows by 16 per unit of lengthFactor (0 gives 8 bytes, 1 gives 24), while the
        // start index falls by 23 and the first char by 33 per unit of their factors.
        int length = lengthFactor * 16 + 8;
        byte[] out = new byte[length];
        if (table == null) {
            int previous = position;
            position++;
            current = previous + -length;
        }
        while (true) {
            int index = count;
            count++;
            out[index] = (byte) current;
            if (count == length) {
                return new String(out, 0);
            }
            byte delta = table[position];
            position++;
            // The table byte is subtracted with no extra constant, unlike the decoders in the
            // other classes here.
            current += -delta;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = owner.context;
        // getSystemService returns Object, so the result is cast to DownloadManager.
        DownloadManager downloadManager = (DownloadManager)
                context.getSystemService(decode((1 + encodedStrings[10]), (1 + encodedStrings[10]), (1 + encodedStrings[10])).intern());
        try {
            // buildDownloadRequest runs inside the try, so an IllegalStateException from setting
            // the public destination directory is caught here as well as one from enqueue.
            downloadManager.enqueue(owner.buildDownloadRequest(url, fileName));
        } catch (IllegalStateException e) {
            // Negated table entries select a different message than the service-name lookup above.
            owner.reportWithSource(decode(-encodedStrings[10], -encodedStrings[10], -encodedStrings[10]).intern());
        }
    }
}
