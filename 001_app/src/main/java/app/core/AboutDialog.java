/*
 * Builds an about dialog from an inflated, themed layout: it shows the installed package's version
 * name and wires two link views to onClick, which opens the nested ExternalCodeDialog with either
 * the raw license resource or a text asset, each under its own fragment tag. ExternalCodeDialog
 * carries a title resource id and a content string through its fragment arguments and renders the
 * string in a WebView. Argument keys, fragment tags, the asset name and the WebView's MIME type
 * and encoding are rebuilt at run time by the decodeString helpers from static byte tables, so
 * editing a table byte changes every string built from it.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.Utils;

public class AboutDialog extends TrackedActivity implements View.OnClickListener {

    /**
     * Create it only through newInstance: onCreate throws when arguments are missing, and the
     * title and content survive recreation only through those arguments.
     */
    public static class ExternalCodeDialog extends BaseDialogFragment {

        private static final byte[] decodeTable;
        private static int decodeKey;

        static {
            byte[] bytes = new byte[54];
            decodeTable = bytes;
            bytes[0] = (byte) 118;
            bytes[1] = (byte) 7;
            bytes[2] = (byte) 248;
            bytes[3] = (byte) 194;
            bytes[4] = (byte) 234;
            bytes[5] = (byte) 1;
            bytes[6] = (byte) 255;
            bytes[7] = (byte) 14;
            bytes[8] = (byte) 255;
            bytes[9] = (byte) 232;
            bytes[10] = (byte) 8;
            bytes[11] = (byte) 242;
            bytes[12] = (byte) 5;
            bytes[13] = (byte) 4;
            bytes[14] = (byte) 204;
            bytes[15] = (byte) 8;
            bytes[16] = (byte) 241;
            bytes[17] = (byte) 80;
            bytes[18] = (byte) 186;
            bytes[19] = (byte) 255;
            bytes[20] = (byte) 240;
            bytes[21] = (byte) 68;
            bytes[22] = (byte) 176;
            bytes[23] = (byte) 81;
            bytes[24] = (byte) 187;
            bytes[25] = (byte) 250;
            bytes[26] = (byte) 66;
            bytes[27] = (byte) 175;
            bytes[28] = (byte) 246;
            bytes[29] = (byte) 6;
            bytes[30] = (byte) 253;
            bytes[31] = (byte) 234;
            bytes[32] = (byte) 1;
            bytes[33] = (byte) 255;
            bytes[34] = (byte) 14;
            bytes[35] = (byte) 255;
            bytes[36] = (byte) 233;
            bytes[37] = (byte) 1;
            bytes[38] = (byte) 247;
            bytes[39] = (byte) 0;
            bytes[40] = (byte) 12;
            bytes[41] = (byte) 251;
            bytes[42] = (byte) 12;
            bytes[43] = (byte) 234;
            bytes[44] = (byte) 1;
            bytes[45] = (byte) 66;
            bytes[46] = (byte) 196;
            bytes[47] = (byte) 241;
            bytes[48] = (byte) 4;
            bytes[49] = (byte) 254;
            bytes[50] = (byte) 254;
            bytes[51] = (byte) 11;
            bytes[52] = (byte) 54;
            bytes[53] = (byte) 242;
            decodeKey = 88;
        }
        private String content;
        private int titleResId;

        public static ExternalCodeDialog newInstance(int titleResId, String content) {
            ExternalCodeDialog fragment = new ExternalCodeDialog();

            Bundle args = new Bundle();
            // The same seeds are used again in onCreate; if the put and the get ever differ,
            // getInt yields 0 and getString yields null.
            args.putInt(decodeString(46, 36, decodeTable[29]), titleResId);
            args.putString(decodeString(19, 36, decodeTable[1]), content);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            if (args == null) {
                // A fragment built with its no-argument constructor fails here instead of showing
                // an empty dialog.
                throw new IllegalStateException(decodeString(36, decodeTable[39], decodeTable[39] | 0xd));
            }
            titleResId = args.getInt(decodeString(46, 36, decodeTable[29]));
            content = args.getString(decodeString(19, 36, decodeTable[1]));
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
            builder.setTitle(titleResId);
            WebView webView = new WebView(getActivity());
            // Base and history URLs are null; the third and fourth arguments, the MIME type and
            // the encoding, are built by decodeString.
            webView.loadDataWithBaseURL(
                    null,
                    content,
                    decodeString(decodeTable[10], 51, decodeTable[13]),
                    decodeString(decodeTable[39], -decodeTable[14], decodeTable[39]),
                    null);
            builder.setView(webView);
            // The button has no listener, so pressing it reports nothing back.
            builder.setPositiveButton(R.string.str_external_code_button, null);
            return builder.create();
        }

        // Decodes an obfuscated string from decodeTable
        private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
            // Builds lengthSeed + 5 bytes as a running difference: the first is valueSeed + 65 and
            // each next is the previous minus (table byte + 3), reading the table upward from
            // index 50 - indexSeed. For example, lengthSeed 3 and indexSeed 10 give 8 bytes from
            // reads of indexes 40 through 46. Each int keeps only its low 8 bits, String(byte[],
            // 0) turns each byte into a char from 0 to 255, and a lengthSeed of -5 or less fails
            // on the array.
            int value = valueSeed + 65;
            int length = lengthSeed + 5;
            int byteIdx = 49 - indexSeed;
            int i = 0;
            byte[] decodeTable = ExternalCodeDialog.decodeTable;
            byte[] decoded = new byte[length];
            int lastElementIdx = length - 1;
            if (decodeTable == null) {
                value = value + -byteIdx - 3;
            }
            while (true) {
                decoded[i] = (byte) value;
                byteIdx++;
                if (i == lastElementIdx) {
                    return new String(decoded, 0).intern();
                }
                i++;
                value = value + -decodeTable[byteIdx] - 3;
            }
        }
    }

    /**
     * Filled once in the static block; onClick reads some entries directly as seeds for
     * decodeString.
     */
    private static final byte[] DECODE_TABLE;
    /**
     * Set to 95 in the static block; onClick shifts it right by 2 to get an index seed of 23.
     */
    private static int decodeKey;
    public static final String TAG = AboutDialog.class.getSimpleName();

    static {
        byte[] bytes = new byte[42];
        DECODE_TABLE = bytes;
        bytes[0] = (byte) 118;
        bytes[1] = (byte) 57;
        bytes[2] = (byte) 64;
        bytes[3] = (byte) 154;
        bytes[4] = (byte) 18;
        bytes[5] = (byte) 251;
        bytes[6] = (byte) 240;
        bytes[7] = (byte) 12;
        bytes[8] = (byte) 251;
        bytes[9] = (byte) 242;
        bytes[10] = (byte) 10;
        bytes[11] = (byte) 242;
        bytes[12] = (byte) 3;
        bytes[13] = (byte) 11;
        bytes[14] = (byte) 244;
        bytes[15] = (byte) 0;
        bytes[16] = (byte) 200;
        bytes[17] = (byte) 57;
        bytes[18] = (byte) 11;
        bytes[19] = (byte) 248;
        bytes[20] = (byte) 254;
        bytes[21] = (byte) 236;
        bytes[22] = (byte) 5;
        bytes[23] = (byte) 247;
        bytes[24] = (byte) 5;
        bytes[25] = (byte) 15;
        bytes[26] = (byte) 246;
        bytes[27] = (byte) 244;
        bytes[28] = (byte) 236;
        bytes[29] = (byte) 5;
        bytes[30] = (byte) 247;
        bytes[31] = (byte) 20;
        bytes[32] = (byte) 243;
        bytes[33] = (byte) 0;
        bytes[34] = (byte) 8;
        bytes[35] = (byte) 241;
        bytes[36] = (byte) 250;
        bytes[37] = (byte) 16;
        bytes[38] = (byte) 240;
        bytes[39] = (byte) 16;
        bytes[40] = (byte) 1;
        bytes[41] = (byte) 4;
        AboutDialog.decodeKey = 95;
    }

    // Decodes an obfuscated string from DECODE_TABLE
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        // Builds 18 - lengthSeed bytes: the first is 116 - 15 * valueSeed and each next adds
        // (table byte + 1), reading from index indexSeed + 5 because index rises before each
        // store. For example, lengthSeed 10 and indexSeed 0 give 8 bytes from reads of indexes 5
        // through 11. Unlike the nested helper it does not intern, so callers do.
        int value = 116 - valueSeed * 15;
        int index = indexSeed + 4;
        int length = 18 - lengthSeed;
        int pos = 0;
        byte[] table = DECODE_TABLE;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + last + 1;
        }
        while (true) {
            index++;
            decoded[pos] = (byte) value;
            if (pos++ == last) {
                return new String(decoded, 0);
            }
            value = value + table[index] + 1;
        }
    }

    public static AboutDialog newInstance() {
        return new AboutDialog();
    }

    @Override
    public void onClick(View view) {
        // Tells the two link views apart by id; a click from any other view does nothing.
        if (view.getId() == R.id.linkEULA) {
            // The license text is read whole before the dialog exists, so it travels inside the
            // fragment arguments.
            ExternalCodeDialog.newInstance(R.string.str_eula_title,
                    Utils.readRawResource(R.raw.license, getActivity()))
                    .showDialog(getFragmentManager(),
                    decodeString(DECODE_TABLE[37], DECODE_TABLE[10], DECODE_TABLE[15]).intern());
        } else if (view.getId() == R.id.linkPartyCode) {
            // This content is the asset named by a decoded string (Utils.readAssetAsString), not a raw
            // resource. It has its own fragment tag, distinct from the EULA call's seeds.
            ExternalCodeDialog.newInstance(R.string.str_external_code_title,
                    Utils.readAssetAsString(decodeString(-DECODE_TABLE[40], DECODE_TABLE[15],
                    DECODE_TABLE[40]).intern(), getActivity()))
                    .showDialog(getFragmentManager(),
                    decodeString(decodeKey >>> 2, DECODE_TABLE[12], DECODE_TABLE[15]).intern());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        // Inflating through a ContextThemeWrapper styles the layout with
        // R.style.KLTheme_Light_DarkActionBar rather than the host's theme.
        View customView = LayoutInflater.from(new ContextThemeWrapper(getActivity(),
                R.style.KLTheme_Light_DarkActionBar)).inflate(R.layout.fragment_dialog_about, null);
        try {
            String versionString = getString(R.string.str_app_version,
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            ((TextView) customView.findViewById(R.id.version)).setText(versionString);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged; the version view keeps its layout text and the
            // dialog still opens.
            Log.e(TAG, Log.getStackTraceString(e));
        }

        TextView eulaLinkView = (TextView) customView.findViewById(R.id.linkEULA);
        eulaLinkView.setOnClickListener(this);
        ShieldTextHelper.applyUrlSpan(eulaLinkView);

        TextView partyCodeLinkView = (TextView) customView.findViewById(R.id.linkPartyCode);
        partyCodeLinkView.setOnClickListener(this);
        ShieldTextHelper.applyUrlSpan(partyCodeLinkView);

        AlertDialog2.Builder builder = new AlertDialog2.Builder(context);
        builder.setTitle(R.string.str_about_title);
        // The only button is a negative one with no listener attached.
        builder.setNegativeButton(R.string.str_license_close_button, null);
        builder.setView(customView, 0, 0, 0, 0);

        return builder.create();
    }

    @Override
    public String getTrackingPath() {
        return getString(R.string.sn_about);
    }
}
