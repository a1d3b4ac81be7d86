/*
 * Validates a download request carried in an extras map and, if every check passes, asks the user
 * through an AlertDialog before saving the file under the public Pictures directory.
 * confirmDownload runs its checks in order: context present, storage permission, non-empty URL,
 * well-formed URL, supported file type. It stops at the first failure after reporting it through
 * the inherited reportWithSource. On success it wires DownloadClickListener to the positive button
 * and CancelClickListener2 to the negative one. Both listeners keep this helper and call back into
 * buildDownloadRequest or reportWithSource, which is why context stays package-visible.
 */
package app.core;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.Map;

@ReportScope
public class DownloadHelper extends EventReporter {
    private static final byte[] encodedStrings = {115, -94, 27, -73, -45, -2, -5, -10, 85, -35, -37, 66, -86, 3, 77,
            -85, -3, 3, -5, 11, 67, -75, -6, 10, -8, 0, 67, -75, -7, 76, -50, -27, 4, -19, -3, 1, 11, 67, -73, 4, -13,
            -2, 5, -15, -9, 56, -14, 1, 4, -38, 10, -8, 0, 67, -87, 1, 4, 74, -69, 0, -15, -2, -3, -7, 82, -68, -5, 67,
            -71, -10, -5, -6, -7, 73, -3, 3, -5, 11, 19, -27, 4, -19, -3, 1, 11, -16, -23, 15, 67, -75, -6, 10, -8, 0,
            -33, 2, -21, -3, 1, 11, 67, -75, -12, 81, -80, -3, -7, 82, -85, -4, 3, -2, -1, -5, -4, 13, -1, 66, -68, -25,
            87, -86, 10, 1, 67, -70, -3, -19, 11, 4, -4, 53, -35, 0, -11, 1, -7, 7, -39, -10, 19, -13, 1, 3, 66, -75,
            -6, 10, -8, 0, 67, -87, 1, 4, 48, 24, -38, 10, -8, 0, 67, -86, -7, 7, 9, 67, -80, -3, -7, 82, -84, 11, 0,
            -14, 6, -9, 3, -19, 19, -1, 40, 24, -36, -2, -4, -13, -6, -36, -19, 9, -15, 11, -13, -7, 87, -69, -14, -1,
            -8, 13, -21, 2, 82, -75, -12, 81, -80, -3, -7, 82, -67, -23, 19, -10, -5, 9, -3, -12, 5};

    private static int keyOffset = 177;

    private final Map<String, String> extras;
    final Context context;

    public DownloadHelper(ConfigContext configContext, Map<String, String> extras) {
        // The superclass name is rebuilt from the table before any field of this class is
        // assigned.
        super(configContext, decodeString(encodedStrings[25], 113 | encodedStrings[25], 31));
        this.extras = extras;
        // context is the host activity and may be null; confirmDownload checks for that before
        // anything uses it.
        this.context = configContext.getActivity();
    }

    // Rebuilds a string from the encoded table, one delta per character.
    private static String decodeString(int charOffset, int indexOffset, int lengthOffset) {
        // The parameters act as plain offsets: raising charOffset lowers the first char, raising
        // indexOffset moves the start left, and raising lengthOffset shortens the result (for
        // example, 40 gives 3 bytes).
        int current = 115 - charOffset;
        int position = 186 - indexOffset;
        byte[] table = encodedStrings;
        int length = 43 - lengthOffset;
        int count = 0;
        byte[] out = new byte[length];
        if (table == null) {
            current = position + -current - 2;
        }
        while (true) {
            position++;
            out[count++] = (byte) current;
            if (count == length) {
                return new String(out, 0).intern();
            }
            // Each step subtracts the next table byte and a further 2; the result is interned
            // before return, so callers need not intern it.
            current = current + -table[position] - 2;
        }
    }

    DownloadManager.Request buildDownloadRequest(String resourceUrl, String filename) {
        DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(resourceUrl));
        // The platform can throw IllegalStateException while setting the destination, and
        // DownloadClickListener catches it.
        downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, filename);
        // Further request settings come from the shared WebViewCompat instance held by
        // ComponentHolder before the request is returned.
        WebViewCompat directives = ComponentHolder.getAbnormalPulseTable();
        directives.configureDownload(downloadRequest);
        return downloadRequest;
    }

    String fileNameFrom(String resourceUrl) {
        // getLastPathSegment drops any query and fragment; a URL with no path segment yields null,
        // which then goes to isFileTypeSupported.
        return Uri.parse(resourceUrl).getLastPathSegment();
    }

    public void confirmDownload() {
        if (context == null) {
            reportWithSource(decodeString(-encodedStrings[30], encodedStrings[25], encodedStrings[23]));
            return;
        }
        if (!ComponentHolder.getMeridianTable().createNetworkHelper(context).hasStoragePermission()) {
            reportWithSource(decodeString(-encodedStrings[4], 93, encodedStrings[32]));
            return;
        }
        // A missing key gives null, which TextUtils.isEmpty treats the same as an empty string.
        String resourceUrl = extras.get(decodeString(encodedStrings[23], 141, -encodedStrings[138]));
        if (TextUtils.isEmpty(resourceUrl)) {
            reportWithSource(decodeString(42, 138, keyOffset & 95));
            return;
        }

        if (!URLUtil.isValidUrl(resourceUrl)) {
            // The rejected URL is appended to the report message so the offending value is
            // visible; the file-type check below does the same with the name.
            reportWithSource(decodeString(42, keyOffset & 127, encodedStrings[155]) + resourceUrl);
            return;
        }
        String fileName = fileNameFrom(resourceUrl);
        if (!ComponentHolder.getMeridianTable().isFileTypeSupported(fileName)) {
            reportWithSource(decodeString(42, 41 - 10, -encodedStrings[85]) + fileName);
            return;
        }
        AlertDialog.Builder builder = ComponentHolder.getMeridianTable().newDialogBuilder(context);
        // Each dialog label is looked up through the section reader with a resource id plus a
        // rebuilt string.
        builder.setTitle(ComponentHolder.getSectionReader().getString(
                com.google.android.gms.R.string.store_picture_title,
                decodeString(keyOffset & 104, (keyOffset & 104) | 70, -encodedStrings[94])
        ));
        String description = decodeString(-encodedStrings[30], -encodedStrings[30] | 133, encodedStrings[25]);
        String message = ComponentHolder.getSectionReader().getString(
                com.google.android.gms.R.string.store_picture_message,
                description
        );
        builder.setMessage(message);
        String accept = ComponentHolder.getSectionReader().getString(
                com.google.android.gms.R.string.accept,
                decodeString(-encodedStrings[30], encodedStrings[42], -encodedStrings[10])
        );
        // The listener captures the already validated URL and file name, so a click enqueues
        // exactly what was checked.
        builder.setPositiveButton(
                accept,
                new DownloadClickListener(this, resourceUrl, fileName)
        );
        String decline = ComponentHolder.getSectionReader().getString(
                com.google.android.gms.R.string.decline,
                decodeString(encodedStrings[154] - 1 - 0, encodedStrings[45] - 1, -encodedStrings[182])
        );
        builder.setNegativeButton(
                decline,
                new CancelClickListener2(this)
        );
        // Dismissing the dialog with back or an outside touch calls neither button listener, so
        // that path neither downloads nor reports.
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
