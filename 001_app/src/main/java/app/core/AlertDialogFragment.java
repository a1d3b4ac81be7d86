package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.evvania.R;

/**
 * Alert with a title, a message, a negative button and an optional positive button. Closing it in
 * any way finishes the host activity.
 */
public class AlertDialogFragment extends BaseDialogFragment {
    private static final byte[] ENCODED = {42, 110, -49, -50, 22, -1, 1, -14, 1, 6, 22, 2, 3, -2, 2, -12,
            8, 8, 13, -3, -1, 13, 3, -17, 8, 8, -5, 14, 6, -5, 22, -1, 1, -14, 1, 17, -5, 17, 3, -15, 9, 1, 22, -1, 1,
            -14, 1, 24, -8, 14, -5, -4, 52, -8, 15, -80, 70, 1, 16, -68, 80, -81, 69, 6, -66, 81, 10, -6, 3, 22, -1, 1,
            -14, 1, 6, 22, 2, 3, -2, 2, -12, 22, -10, 17, -11, 18, -18, 20, -4, 8};
    private static int keySeed = 70;
    public static final String TAG = AlertDialogFragment.class.getSimpleName();

    private static final String ARG_TITLE = decode(ENCODED[6], ENCODED[58], 38);
    private static final String ARG_MESSAGE = decode(ENCODED[6], ENCODED[27], 26);
    private static final String ARG_NEGATIVE_BUTTON_TEXT = decode(ENCODED[6], ENCODED[6] - 1, ENCODED[6] - 1);
    private static final String ARG_POSITIVE_BUTTON_TEXT = decode(ENCODED[6], -ENCODED[26], keySeed - 5);

    private String title;
    private String message;
    private String hint;
    private String positiveText;

    public static AlertDialogFragment newInstance(String title, String message, String negativeText, String positiveText) {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_NEGATIVE_BUTTON_TEXT, negativeText);
        // Without positive text the key is left out. getString then returns null, and no positive
        // button is added.
        if (positiveText != null) {
            args.putString(ARG_POSITIVE_BUTTON_TEXT, positiveText);
        }

        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments are required, so a fragment built without newInstance fails here.
        if (args == null) {
            throw new IllegalStateException(decode(ENCODED[6] - 1, ENCODED[40], 48));
        }
        title = args.getString(ARG_TITLE);
        message = args.getString(ARG_MESSAGE);
        hint = args.getString(ARG_NEGATIVE_BUTTON_TEXT);
        positiveText = args.getString(ARG_POSITIVE_BUTTON_TEXT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme wrapper styles the dialog independently of the activity's own theme.
        Context themeContext = new ContextThemeWrapper(
                getActivity(),
                R.style.KLTheme_Light_DarkActionBar
        );
        AlertDialog2.Builder builder = new AlertDialog2.Builder(themeContext);

        builder.setTitle(title);
        builder.setMessage(message);
        // With a null listener the negative button only closes the dialog, which still reaches
        // onDismiss.
        builder.setNegativeButton(hint, null);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new PositiveButtonListener(this));
        }

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancel is usually followed by dismiss, so finish may run twice for one close.
        finishHostActivity();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        finishHostActivity();
    }

    private void finishHostActivity() {
        // getActivity returns null once the fragment is detached, and finishing is then skipped.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    // Decodes a string from the encoded byte table.
    private static String decode(int valueKey, int lengthKey, int offsetKey) {
        int value = valueKey * 36 + 65;
        int index = 0;
        // Length is 27 - lengthKey, which must be at least 1.
        int length = 27 - lengthKey;
        byte[] data = ENCODED;
        int position = offsetKey + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previous = position;
            position++;
            value = previous + value - 3;
        }
        // The first char is valueKey * 36 + 65. Each next char adds the table entry from offsetKey
        // + 4 onward, then subtracts 3.
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                // Each byte becomes a char with a zero high byte. Interning shares equal results.
                return new String(out, 0).intern();
            }
            index++;
            byte step = data[position];
            position++;
            value = value + step - 3;
        }
    }
}
