/*
 * Shows a generic alert dialog described by a parcelable DialogParams and reports what the user
 * does as events posted to AppRoot.getSettings(), each tagged with the params' dialogKey. Builder
 * fills a new DialogParams and build() wraps it via newInstance, which stores it in the fragment
 * arguments; onCreate reads it back so it survives recreation, and onCreateDialog applies it to an
 * AlertDialog2.Builder. Buttons get the separate listener classes, which post click events with
 * the matching extras Bundle, while onCancel and onDismiss post cancel and dismiss events.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvania.gui.dialog.DialogEventType;

public final class EventDialog extends BaseDialogFragment {

    private static final byte[] decodeTable;
    private static int decodeKey = 162;
    private DialogParams params;
    public static final String TAG = EventDialog.class.getSimpleName();

    /**
     * Title, message, icon and button values are each held as a resource id, with -1 meaning
     * unset, or as text; a set id wins over text.
     */
    static final class DialogParams implements Parcelable {
        private static final byte[] decodeTable;
        private static int decodeKey = 206;
        public static final Creator<DialogParams> CREATOR = new DialogParamsCreator();

        static final class DialogParamsCreator implements Creator<DialogParams> {
            @Override
            public DialogParams createFromParcel(Parcel in) {
                return new DialogParams(in);
            }

            @Override
            public DialogParams[] newArray(int size) {
                return new DialogParams[size];
            }
        }
        /**
         * Non-null when built through the String constructor, which throws otherwise; every posted
         * event and the fragment tag in setResultListener use it.
         */
        final String dialogKey;
        private int iconResId;
        private CharSequence message;
        private int messageResId;
        private String negativeText;
        private int negativeResId;
        Bundle negativeExtras;
        private String neutralText;
        private int neutralResId;
        Bundle neutralExtras;
        private String positiveText;
        private int positiveResId;
        Bundle positiveExtras;
        private String titleText;
        private int titleResId;

        static {
            byte[] bArr = new byte[24];
            bArr[0] = (byte) 0;
            bArr[1] = (byte) -85;
            bArr[2] = (byte) 32;
            bArr[3] = (byte) 36;
            bArr[4] = (byte) -16;
            bArr[5] = (byte) -9;
            bArr[6] = (byte) 68;
            bArr[7] = (byte) -80;
            bArr[8] = (byte) -11;
            bArr[9] = (byte) -1;
            bArr[10] = (byte) -4;
            bArr[11] = (byte) 81;
            bArr[12] = (byte) -69;
            bArr[13] = (byte) -6;
            bArr[14] = (byte) 66;
            bArr[15] = (byte) -81;
            bArr[16] = (byte) -4;
            bArr[17] = (byte) -8;
            bArr[18] = (byte) 81;
            bArr[19] = (byte) -81;
            bArr[20] = (byte) -10;
            bArr[21] = (byte) 6;
            bArr[22] = (byte) -3;
            bArr[23] = (byte) 72;
            decodeTable = bArr;
        }

        private DialogParams(String viewKey) {
            this.positiveExtras = null;
            this.negativeExtras = null;
            this.neutralExtras = null;
            // -1 marks an id as unset for applyTo.
            this.titleResId = -1;
            this.messageResId = -1;
            this.iconResId = -1;
            this.positiveResId = -1;
            this.negativeResId = -1;
            this.neutralResId = -1;
            if (viewKey == null) {
                byte b = decodeTable[0];
                throw new IllegalArgumentException(decodeString(b, b, b).intern());
            }
            this.dialogKey = viewKey;
        }

        private DialogParams(Parcel in) {
            this.positiveExtras = null;
            this.negativeExtras = null;
            this.neutralExtras = null;
            this.titleResId = -1;
            this.messageResId = -1;
            this.iconResId = -1;
            this.positiveResId = -1;
            this.negativeResId = -1;
            this.neutralResId = -1;
            // Fields are read in exactly the order writeToParcel writes them; a field added to one
            // must be added at the same position in the other or every later value shifts.
            this.dialogKey = in.readString();
            this.titleResId = in.readInt();
            this.titleText = in.readString();
            this.messageResId = in.readInt();
            // message is a CharSequence, so TextUtils keeps parcelable spans that a plain
            // readString would drop.
            this.message = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            this.iconResId = in.readInt();
            this.positiveResId = in.readInt();
            this.positiveText = in.readString();
            this.positiveExtras = in.readBundle();
            this.negativeResId = in.readInt();
            this.negativeText = in.readString();
            this.negativeExtras = in.readBundle();
            this.neutralResId = in.readInt();
            this.neutralText = in.readString();
            this.neutralExtras = in.readBundle();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes in the same order the Parcel constructor reads; null text and null extras are
            // allowed.
            dest.writeString(this.dialogKey);
            dest.writeInt(this.titleResId);
            dest.writeString(this.titleText);
            dest.writeInt(this.messageResId);
            TextUtils.writeToParcel(this.message, dest, flags);
            dest.writeInt(this.iconResId);
            dest.writeInt(this.positiveResId);
            dest.writeString(this.positiveText);
            dest.writeBundle(this.positiveExtras);
            dest.writeInt(this.negativeResId);
            dest.writeString(this.negativeText);
            dest.writeBundle(this.negativeExtras);
            dest.writeInt(this.neutralResId);
            dest.writeString(this.neutralText);
            dest.writeBundle(this.neutralExtras);
        }

        public void applyTo(AlertDialog2.Builder builder) {
            // Example: with titleResId 5 and titleText also set, only resource 5 becomes the
            // title; the text is used only while titleResId is -1.
            if (this.titleResId != -1) {
                builder.setTitle(this.titleResId);
            } else if (this.titleText != null) {
                builder.setTitle(this.titleText);
            }
            if (this.messageResId != -1) {
                builder.setMessage(this.messageResId);
            } else if (this.message != null) {
                builder.setMessage(this.message);
            }
            if (this.iconResId != -1) {
                builder.setMessage(this.iconResId);
            }
            // Resource-id and text buttons use separate listener classes, though each pair posts
            // the same event type with the same extras.
            if (this.positiveResId != -1) {
                builder.setPositiveButton(this.positiveResId, new PositiveClickListener(this));
            } else if (this.positiveText != null) {
                builder.setPositiveButton(this.positiveText, new PositiveTextClickListener(this));
            }
            if (this.negativeResId != -1) {
                builder.setNegativeButton(this.negativeResId, new NegativeClickListener(this));
            } else if (this.negativeText != null) {
                builder.setNegativeButton(this.negativeText, new NegativeTextClickListener(this));
            }
            if (this.neutralResId != -1) {
                builder.setNeutralButton(this.neutralResId, new NeutralClickListener(this));
            } else if (this.neutralText != null) {
                builder.setNeutralButton(this.neutralText, new NeutralTextClickListener(this));
            }
        }

        // Decodes an obfuscated string from decodeTable
        private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
            int pos = 0;
            // Builds lengthSeed * 4 + 21 bytes: the first is 84 - 3 * valueSeed and each next is
            // the previous minus (table byte + 3), reading upward from index 4 - 4 * indexSeed.
            // With both seeds 0 that is 21 bytes from reads of indexes 4 through 23, the last
            // entry of this 24-byte table.
            int value = 84 - valueSeed * 3;
            int index = 3 - indexSeed * 4;
            int length = lengthSeed * 4 + 21;
            byte[] table = decodeTable;
            byte[] decoded = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = value + -index - 3;
            }
            while (true) {
                decoded[pos] = (byte) value;
                index++;
                if (pos == last) {
                    return new String(decoded, 0);
                }
                pos++;
                value = value + -table[index] - 3;
            }
        }
    }

    /**
     * Sets only the title, message and positive button; every other DialogParams field keeps its
     * default, so applyTo skips it.
     */
    public static final class Builder {
        private final DialogParams params;

        /**
         * A null viewKey throws IllegalArgumentException from DialogParams.
         */
        public Builder(String viewKey) {
            this.params = new DialogParams(viewKey);
        }

        public void setTitle(int titleResId) {
            this.params.titleResId = titleResId;
        }

        public void setMessage(int messageResId) {
            this.params.messageResId = messageResId;
        }

        public void setPositiveButton(int labelResId, Bundle extras) {
            this.params.positiveResId = labelResId;
            this.params.positiveExtras = extras;
        }

        public EventDialog build() {
            return EventDialog.newInstance(this.params);
        }
    }

    // Decodes an obfuscated string from decodeTable
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        // Builds lengthSeed * 2 + 16 bytes: the first is 101 - 36 * valueSeed and each next adds
        // (table byte - 3), reading upward from index 19 - 15 * indexSeed. With both seeds 0 that
        // is 16 bytes from reads of indexes 19 through 33.
        int length = lengthSeed * 2 + 16;
        byte[] table = decodeTable;
        int pos = 0;
        int value = 101 - valueSeed * 36;
        int index = 18 - indexSeed * 15;
        byte[] decoded = new byte[length];
        if (table == null) {
            value = index + value - 3;
        }
        while (true) {
            int current = pos;
            index++;
            pos++;
            decoded[current] = (byte) value;
            if (pos == length) {
                return new String(decoded, 0);
            }
            value = value + table[index] - 3;
        }
    }

    static {
        byte[] bArr = new byte[36];
        bArr[0] = (byte) 114;
        bArr[1] = (byte) -104;
        bArr[2] = (byte) 119;
        bArr[3] = (byte) 7;
        bArr[4] = (byte) 22;
        bArr[5] = (byte) -1;
        bArr[6] = (byte) 1;
        bArr[7] = (byte) -14;
        bArr[8] = (byte) 1;
        bArr[9] = (byte) 5;
        bArr[10] = (byte) 22;
        bArr[11] = (byte) 3;
        bArr[12] = (byte) 1;
        bArr[13] = (byte) -6;
        bArr[14] = (byte) -4;
        bArr[15] = (byte) 22;
        bArr[16] = (byte) 2;
        bArr[17] = (byte) -12;
        bArr[18] = (byte) 17;
        bArr[19] = (byte) 52;
        bArr[20] = (byte) -8;
        bArr[21] = (byte) 15;
        bArr[22] = (byte) -80;
        bArr[23] = (byte) 70;
        bArr[24] = (byte) 1;
        bArr[25] = (byte) 16;
        bArr[26] = (byte) -68;
        bArr[27] = (byte) 80;
        bArr[28] = (byte) -81;
        bArr[29] = (byte) 69;
        bArr[30] = (byte) 6;
        bArr[31] = (byte) -66;
        bArr[32] = (byte) 81;
        bArr[33] = (byte) 10;
        bArr[34] = (byte) -6;
        bArr[35] = (byte) 3;
        decodeTable = bArr;
    }

    public static EventDialog newInstance(DialogParams params) {
        EventDialog dialog = new EventDialog();
        Bundle args = new Bundle();
        byte b = decodeTable[6];
        // onCreate rebuilds this key from the same table byte and seeds; if they differ the params
        // read back as null and onCreateDialog fails.
        args.putParcelable(decodeString(b, b - 1, b - 1).intern(), params);
        dialog.setArguments(args);
        // Also kept in the field so the instance is usable before onCreate runs, such as by
        // setResultListener right after newInstance.
        dialog.params = params;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            byte b = decodeTable[6];
            // A fragment created without newInstance has no arguments and fails here.
            throw new IllegalStateException(decodeString(b - 1, b, b).intern());
        }
        byte b2 = decodeTable[6];
        // Reassigns the field from the arguments, which are the only source after the fragment is
        // recreated.
        this.params = (DialogParams) args.getParcelable(decodeString(b2, b2 - 1, b2 - 1).intern());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
        this.params.applyTo(builder);
        return builder.create();
    }

    public void setResultListener(FragmentManager fm) {
        // Passes this dialog and its dialogKey to DialogFragmentHelper.addFragment with the given
        // manager.
        DialogFragmentHelper.addFragment(this, this.params.dialogKey, fm);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Posted before super.onCancel; on a cancel the dismiss callback normally follows, so a
        // cancel yields both DialogCancelled and DialogDismissed.
        AppRoot.getSettings()
                .post(DialogEventType.DialogCancelled.newEvent(this.params.dialogKey));
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted after super.onDismiss has run.
        AppRoot.getSettings()
                .post(DialogEventType.DialogDismissed.newEvent(this.params.dialogKey));
    }
}
