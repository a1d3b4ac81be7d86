/*
 * Lets the user add an item to, or edit an item in, an anti-spam block or allow list, through a
 * dialog with a phone-number field and an optional text-mask field. A caller builds it with
 * newInstance, which stores a DialogArgs and an in-app flag in the arguments bundle. onCreate
 * reads the DialogArgs back, and onCreateDialog fills the fields from them or from the stored
 * item. The import button can fetch a number from another screen, and its result comes back
 * through onActivityResult. Pressing Save builds the item, writes it to AntiSpamStorage, and then
 * either applies it to contacts or opens AlreadyExistsDialog.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.free.antispam.AntiSpamItem;
import com.evvania.free.antispam.AntiSpamStorage;
import com.evvania.antispam.ContactsBlocker;
import com.evvania.kmsshared.Utils;

/**
 * Runs as a dialog fragment: it uses getArguments, getActivity, onCreateDialog and a child
 * fragment manager, and it keeps the DialogArgs, the two input fields, the loaded item and the
 * last picked number as instance state.
 */
public class AntiSpamItemDialog extends TrackedActivity
        implements DialogInterface.OnClickListener, View.OnClickListener, DialogInterface.OnShowListener {
    // Encoded string table read by decode(int, int, int).
    private static final byte[] STRING_DATA = {28, 24, -5, 61, -25, 3, -3, -1, -8, 9, 78, -84, -5, 9, 11, 43, 26,
            -19, 4, 2, 17, 2, -7, -12, 3, 2, 14, -20, 14, -15, 0, 11, -5, 7, -12, -19, 4, 2, 17, 2, -20, 14, -15, 0,
            11, -5, 7, -12, -5, -49, 11, -12, 83, -67, 2, -13, 71, -77, 84, -66, -3, 69, -78, -7, 9, 0, -19, 4, 2, 17,
            2, -17, 8, -7, 1, 9, 6, -15, -7, 8, 11, -3, -13};
    private static int decodeState = 198;

    public static final String TAG = AntiSpamItemDialog.class.getSimpleName();

    /**
     * Implemented by the hosting activity when it wants to hear about a successful save;
     * notifyActivity calls it only after storage reports success.
     */
    public interface ItemSavedListener {
        void onItemSaved();
    }

    private static final String CHILD_TAG = ImportSourceDialog.class.getSimpleName();
    /**
     * Bundle key under which pickedNumber survives recreation of the fragment.
     */
    private static final String PICKED_NUMBER_KEY = "pickedNumber";

    private DialogArgs args;
    private EditText textMaskInput;
    private EditText phoneNumberInput;
    /**
     * Loaded from storage only when editing an existing item; it stays null for new items, so
     * getInitialNumber and getInitialText fall back to null in that case.
     */
    private AntiSpamItem item;
    /**
     * Raw number returned by the picker, kept even when the field shows the private-number label
     * instead, so that isPrivateNumber can later tell a picked private number from typed text.
     */
    private String pickedNumber;

    /**
     * Builds a new instance of the dialog.
     *
     * @param args     arguments for the dialog.
     * @param isInAppDialog whether the item is being added from the settings.
     */
    public static AntiSpamItemDialog newInstance(final DialogArgs args, final boolean isInAppDialog) {
        AntiSpamItemDialog f = new AntiSpamItemDialog();
        Bundle extras = new Bundle();
        // The key strings come from decode, and this exact call is repeated in onCreate, so the
        // DialogArgs is read back under the same key it was written with.
        int seed = -STRING_DATA[23];
        extras.putParcelable(decode(seed, seed | 0x13, STRING_DATA[26]), args);
        // The same decode call appears in onClick and trackAnalytics, where a missing flag reads
        // as true.
        extras.putBoolean(decode(STRING_DATA[20], -STRING_DATA[49], STRING_DATA[26]), isInAppDialog);
        f.setArguments(extras);
        return f;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle args = getArguments();
        if (args == null) {
            // A fragment built without newInstance has no arguments, and every later step needs
            // the DialogArgs, so it fails early here.
            throw new IllegalStateException(decode(STRING_DATA[20] - 1, STRING_DATA[20], -STRING_DATA[2]));
        }
        int seed = -STRING_DATA[23];
        this.args = (DialogArgs) args.getParcelable(decode(seed, seed | 0x13, STRING_DATA[26]));
        // savedState is non-null only on recreation, for example after rotation, and then the
        // earlier pick is restored.
        if (savedState != null) {
            pickedNumber = savedState.getString(PICKED_NUMBER_KEY);
        }
    }

    /**
     * The picked number is kept, so a private pick still showing its label is saved as one after a
     * turn.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PICKED_NUMBER_KEY, pickedNumber);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.fragment_anti_spam_setup, null);

        TextView phoneNumberTitle = (TextView) view.findViewById(R.id.black_list_number_title);
        TextView textMaskTitle = (TextView) view.findViewById(R.id.black_list_text_title);
        phoneNumberInput = (EditText) view.findViewById(R.id.phone_number);
        textMaskInput = (EditText) view.findViewById(R.id.black_list_text);

        view.findViewById(R.id.import_number_btn).setOnClickListener(this);

        // Input mode 2 is the only mode that shows the text-mask title and field; in the other
        // modes only the number is edited.
        if (args.inputMode == 2) {
            textMaskTitle.setVisibility(View.VISIBLE);
            textMaskInput.setVisibility(View.VISIBLE);
        }

        // List type 1 uses black-list labels and 2 uses white-list labels; any other value keeps
        // the layout's default titles.
        if (args.listType == 1) {
            phoneNumberTitle.setText(R.string.str_antispam_black_list_item_phone_number);
            textMaskTitle.setText(R.string.str_antispam_black_list_item_text);
        } else if (args.listType == 2) {
            phoneNumberTitle.setText(R.string.str_antispam_white_list_item_phone_number);
            textMaskTitle.setText(R.string.str_antispam_white_list_item_text);
        }

        if (args.isNewItem) {
            if (args.inputMode == 2) {
                phoneNumberInput.setText(getInitialNumber());
                textMaskInput.setText(getInitialText());
            } else {
                phoneNumberInput.setText(getInitialNumber());
            }
        } else {
            // For an existing item, the stored record supplies the defaults, unless args already
            // carries values returned from an earlier attempt.
            item = AntiSpamStorage.instance().getItem(args.listType, args.itemId);
            // An edited item chooses between the number-only and number-plus-text fill by its own
            // stored event type, not by args.inputMode.
            if (item.mCellEventTypes == 2) {
                phoneNumberInput.setText(getInitialNumber());
                textMaskInput.setText(getInitialText());
            } else {
                phoneNumberInput.setText(getInitialNumber());
            }
        }

        AlertDialog2.Builder builder = new AlertDialog2.Builder(context);

        // The message is the caption resource chosen by input mode and list type in captionFor.
        builder.setMessage(captionFor(args.inputMode, args.listType));
        builder.setView(view, 0, 0, 0, 0);
        builder.setPositiveButton(R.string.str_antispam_save, this);
        builder.setNegativeButton(R.string.str_antispam_cancel, null); // No click handling

        AlertDialog2 dlg = builder.create();

        // Text watchers and the first enabling of Save are put off until onShow, when the positive
        // button exists.
        dlg.setOnShowListener(this);

        return dlg;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Request code 1 is shared by pickContact and pickFromCallLog, so either
                    // picker's result arrives here; a null number leaves the field unchanged.
                    final String selectedNumber = data.getStringExtra(
                            decode(STRING_DATA[20] - 1, STRING_DATA[30], STRING_DATA[26]));

                    if (selectedNumber != null) {
                        pickedNumber = selectedNumber;
                        // A private number is shown as a readable label, not as raw text, while
                        // pickedNumber keeps the real value for the check at save time.
                        if (Utils.isPrivateNumber(selectedNumber)) {
                            phoneNumberInput.setText(R.string.str_antispam_private_number);
                        } else {
                            phoneNumberInput.setText(selectedNumber);
                        }
                        // Moves the cursor to the end of the new text.
                        phoneNumberInput.setSelection(phoneNumberInput.getText().length());
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // OK is clicked

            final String enteredPhoneNumber = phoneNumberInput.getText().toString().trim();
            AntiSpamItem item;
            // A new item starts from an AntiSpamItem of the current list type; an edit changes the
            // instance loaded in onCreateDialog.
            if (args.isNewItem) {
                AntiSpamItem antiSpamItem = new AntiSpamItem(args.listType);
                item = antiSpamItem;
            } else {
                item = this.item;
            }

            // The field still holds the private label from a picked private number, so the mask is
            // set to a fixed decoded value, not to the label text.
            if (isPrivateNumber(enteredPhoneNumber)) {
                byte seed = STRING_DATA[30];
                item.mPhoneNumberMask = decode(seed, seed | 0x12, STRING_DATA[30]);
            } else {
                item.mPhoneNumberMask = enteredPhoneNumber;
            }
            // The text mask is always copied, even when its field is hidden, but it counts as
            // valid only under the check below.
            item.mTextMask = textMaskInput.getText().toString().trim();
            // A new item takes the dialog's input mode as its event types; an existing item keeps
            // its event types but has its valid-field bits cleared, so they are rebuilt from the
            // current input.
            if (args.isNewItem) {
                item.mCellEventTypes = args.inputMode;
            } else {
                item.mCellValidFields = 0;
            }
            // Bit 1 marks a non-empty number and bit 2 a non-empty text mask. For example, with
            // input mode 2, number "123" and an empty text, the value ends as 1.
            if (!TextUtils.isEmpty(item.mPhoneNumberMask)) {
                item.mCellValidFields |= 1;
            }
            // For a new item, mCellEventTypes was just set to args.inputMode, so both branches
            // test whether the input mode is 2.
            if ((args.isNewItem
                    ? item.mCellEventTypes : args.inputMode) == 2 &&
                    !TextUtils.isEmpty(item.mTextMask)) {
                item.mCellValidFields |= 2;
            }

            int error;
            // Analytics are sent only for new items and before storage is called, so they are
            // recorded even when create returns an error.
            if (args.isNewItem) {
                trackAnalytics();
                error = AntiSpamStorage.instance().create(item);
            } else {
                error = AntiSpamStorage.instance().update(item.mItemType, args.itemId, item);
            }
            // Error 0 means success: a new item is applied with a null private name, and an edited
            // one with its phone mask.
            if (error == 0) {
                saveItem(item, args.isNewItem ? null : item.mPhoneNumberMask);
                notifyActivity();
            } else if (error == 2) {
                args.phoneNumber = item.mPhoneNumberMask;
                args.textMask = item.mTextMask;
                final boolean fromSettings = getArguments().getBoolean(
                        decode(STRING_DATA[20], -STRING_DATA[49], STRING_DATA[26]), true);
                // Passing information about source throw the chain.
                AlreadyExistsDialog.newInstance(args, fromSettings).show(getFragmentManager(), AlreadyExistsDialog.TAG);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.import_number_btn:
                importNumber();
                break;

            default:
                break;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        // One watcher serves both fields, since either one changing can alter whether Save should
        // be enabled.
        InputTextWatcher inputWatcher = new InputTextWatcher();
        phoneNumberInput.addTextChangedListener(inputWatcher);
        textMaskInput.addTextChangedListener(inputWatcher);

        // Sets the first state from any prefilled text, because the watchers only react to later
        // edits.
        boolean hasInput = hasInput();
        AlertDialog2 ad = (AlertDialog2) dialog;
        ad.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(hasInput);
    }

    @Override
    public String getTrackingPath() {
        return getString(R.string.sn_antispam_input_item);
    }

    /**
     * True only when a private number was picked and the field still shows exactly the private
     * label; typing that label by hand without a pick returns false.
     */
    private boolean isPrivateNumber(final String enteredPhoneNumber) {
        return pickedNumber != null
                && Utils.isPrivateNumber(pickedNumber)
                && enteredPhoneNumber.equals(getString(R.string.str_antispam_private_number));
    }

    private void importNumber() {
        // Mode 1 goes straight to contacts, mode 2 to the call log, and mode 3 lets the user
        // choose through ImportSourceDialog; any other mode throws, with the mode appended to the
        // message.
        switch (args.inputMode) {
            case 1:
                pickContact();
                break;

            case 2:
                pickFromCallLog();
                break;

            case 3:
                // Input source determined by user.
                // Go showing dialog with alternatives.
                showImportSourceDialog();
                break;

            default: {
                int first;
                int second;
                throw new IllegalArgumentException(decode(first = -STRING_DATA[23], second = first | 0x32,
                        second & 0xb) + args.inputMode);
            }
        }
    }

    private void pickContact() {
        // Both pickers use request code 1, so onActivityResult handles them alike.
        startActivityForResult(
                ListHostActivity.createAltListIntent(getActivity(), args.listType),
                1);
    }

    private void pickFromCallLog() {
        startActivityForResult(
                ListHostActivity.createListIntent(getActivity(), args.listType),
                1);
    }

    private void showImportSourceDialog() {
        ImportSourceDialog f = ImportSourceDialog.newInstance();
        // Shown with the child fragment manager, so ImportSourceDialog can get this dialog back
        // through getParentFragment.
        f.show(getChildFragmentManager(), CHILD_TAG);
    }

    private void trackAnalytics() {
        // The in-app flag defaults to true when absent, so a missing flag counts as added from
        // settings.
        if (getArguments().getBoolean(
                decode(STRING_DATA[20], -STRING_DATA[49], STRING_DATA[26]), true)) {
            GA.難經本義(GA.BlockingFrom.Settings);
        } else {
            GA.難經本義(GA.BlockingFrom.Main);
            // The add-to-list mode is reported only for the main-screen path, and the item type is
            // reported on both paths.
            GA.難經本義(args.listType == 1,
                    GA.MwAddToTheBlackListMode.getItemMode(args.inputMode));
        }
        GA.難經本義(args.listType == 1,
                GA.AsItemTypes.getItemType(args.inputMode));
    }

    private int captionFor(int where, int listType) {
        // List type 1 picks the deny caption and any other list type picks the allow caption; an
        // input mode outside 1 to 3 falls back to the generic item title.
        switch (where) {
            case 1:
                return listType == 1
                        ? R.string.str_antispam_item_deny_calls_dialog_caption
                        : R.string.str_antispam_item_allow_calls_dialog_caption;

            case 2:
                return listType == 1
                        ? R.string.str_antispam_item_deny_sms_dialog_caption
                        : R.string.str_antispam_item_allow_sms_dialog_caption;

            case 3:
                return listType == 1
                        ? R.string.str_antispam_item_deny_calls_sms_dialog_caption
                        : R.string.str_antispam_item_allow_calls_sms_dialog_caption;

            default:
                break;
        }
        return R.string.str_antispam_list_item_title;
    }

    private void saveItem(AntiSpamItem item, String itemPrivateName) {
        // A false return from processItem shows the permission toast, but the item already written
        // to storage stays in place.
        if (!ContactsBlocker.processItem(getActivity(), item, itemPrivateName, false)) {
            onSaveFailed();
        }
    }

    /**
     * The item could not be applied to the contacts (no permission to change them).
     */
    private void onSaveFailed() {
        android.widget.Toast.makeText(getActivity(), R.string.grant_permission_message, android.widget.Toast.LENGTH_LONG).show();
    }

    private CharSequence getInitialNumber() {
        // Priority runs from args.phoneNumber to the loaded item's mask to null; getInitialText
        // applies the same order to the text mask.
        return args.phoneNumber != null
                ? args.phoneNumber
                : (item != null
                ? item.mPhoneNumberMask
                : null);
    }

    private CharSequence getInitialText() {
        return args.textMask != null
                ? args.textMask
                : (item != null
                ? item.mTextMask
                : null);
    }

    class InputTextWatcher implements TextWatcher {

        private InputTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the dialog through getDialog on every change, so Save is enabled as soon as
            // either field has text.
            boolean hasInput = hasInput();
            AlertDialog2 ad = (AlertDialog2) getDialog();
            ad.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(hasInput);
        }
    }

    /**
     * @return {@code true} if any of input fields has some text entered.
     */
    private boolean hasInput() {
        Editable phoneNumberText = phoneNumberInput.getText();
        Editable textMaskText = textMaskInput.getText();
        // Text is checked untrimmed here, so a field with only spaces enables Save, though onClick
        // trims it before saving.
        return !TextUtils.isEmpty(phoneNumberText) || !TextUtils.isEmpty(textMaskText);
    }

    private void notifyActivity() {
        final Activity activity = getActivity();
        // Hosts that do not implement ItemSavedListener are skipped without error.
        if (activity instanceof ItemSavedListener) {
            ((ItemSavedListener) activity).onItemSaved();
        }
    }

    /**
     * Builds a string from STRING_DATA as a running value: the first byte is seed times 4 plus 45,
     * and each following byte subtracts the table entry at the next index, starting at 66 minus
     * indexBase. The output holds lengthBase plus 2 bytes.
     */
    private static String decode(int lengthBase, int indexBase, int seed) {
        byte[] table = STRING_DATA;
        int count = 0;
        int value = seed * 4 + 45;
        int length = lengthBase + 2;
        int index = 66 - indexBase;
        byte[] out = new byte[length];
        if (table == null) {
            value = length + -index;
            index++;
        }
        while (true) {
            out[count++] = (byte) value;
            if (count == length) {
                // The two-argument String constructor with high byte 0 maps each byte to a char
                // from 0 to 255. intern returns the shared pooled instance.
                return new String(out, 0).intern();
            }
            value += -table[index];
            index++;
        }
    }

    /**
     * Retains information about item being changed/being created.
     */
    public static class DialogArgs implements Parcelable {
        /**
         * Field order here must match writeToParcel exactly, because the Parcel constructor reads
         * them back in sequence.
         */
        private int listType;
        private int inputMode;
        private boolean isNewItem;
        private int itemId;
        /**
         * phoneNumber and textMask have no setters; they are filled only by the outer dialog
         * before it hands args to AlreadyExistsDialog.
         */
        private String phoneNumber;
        private String textMask;

        public DialogArgs() {
        }

        DialogArgs(Parcel src) {
            this.listType = src.readInt();
            this.inputMode = src.readInt();
            // The boolean travels as one byte, 1 or 0, written in writeToParcel and turned back
            // into a boolean by the greater-than-zero test.
            this.isNewItem = src.readByte() > 0;
            this.itemId = src.readInt();
            this.phoneNumber = src.readString();
            this.textMask = src.readString();
        }

        public void setListType(final int listType) {
            this.listType = listType;
        }

        public void setInputMode(final int inputMode) {
            this.inputMode = inputMode;
        }

        public void setNewItem(final boolean isNewItem) {
            this.isNewItem = isNewItem;
        }

        public void setItemId(final int itemId) {
            this.itemId = itemId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(listType);
            dest.writeInt(inputMode);
            dest.writeByte(isNewItem ? (byte) 1 : (byte) 0);
            dest.writeInt(itemId);
            dest.writeString(phoneNumber);
            dest.writeString(textMask);
        }

        /**
         * Used by the platform to rebuild DialogArgs from a Parcel when the arguments bundle is
         * restored.
         */
        public static final Parcelable.Creator<DialogArgs> CREATOR = new DialogArgsCreator();
    }

    /**
     * Lets the user choose between contacts and call log for input mode 3, and then starts the
     * matching picker through its parent dialog.
     */
    public static class ImportSourceDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
        // Encoded string table read by decode(int, int, int).
        private static final byte[] IMPORT_STRING_DATA = {28, 24, -5, 61, -19, -19, 11, -11, -8, 82, -69, 0, -15,
                69, -79, 82, -68, -5, 67, -80, -9, 7, -2, -27, 1, -5, -3, -10, 7, 76, -82, -1, -6, 8, -13, 9, -8, -1,
                -7, 55, 24};
        private static int decodeState = 205;

        /**
         * Taken from getParentFragment in onCreate; it must be the AntiSpamItemDialog that showed
         * this dialog, or the cast and null check fail.
         */
        private AntiSpamItemDialog parent;

        public static ImportSourceDialog newInstance() {
            return new ImportSourceDialog();
        }

        @Override
        public void onCreate(Bundle savedState) {
            super.onCreate(savedState);
            parent = (AntiSpamItemDialog) getParentFragment();
            if (parent == null) {
                throw new IllegalStateException(decode(IMPORT_STRING_DATA[24], IMPORT_STRING_DATA[31],
                        IMPORT_STRING_DATA[24]).intern());
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
            // Item positions come from the resource array: 0 starts the contact picker and 1
            // starts the call-log picker.
            builder.setItems(R.array.antispam_import_number_sources, this);
            return builder.create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    // The parent starts the activity, so the result goes to the parent's
                    // onActivityResult, not to this dialog.
                    parent.pickContact();
                    break;

                case 1:
                    parent.pickFromCallLog();
                    break;

                default: {
                    byte seed;
                    throw new IllegalArgumentException(decode(seed = IMPORT_STRING_DATA[11], seed | 0x12,
                            IMPORT_STRING_DATA[11]).intern() + which);
                }
            }
            // Reached only for positions 0 and 1; any other position throws before the dialog is
            // dismissed.
            dialog.dismiss();
        }

        /**
         * Works like the outer decode but over IMPORT_STRING_DATA. The length is lengthBase plus
         * 19, the first byte is 85 minus five times seed, and each step subtracts the next table
         * entry plus 2.
         */
        private static String decode(int lengthBase, int indexBase, int seed) {
            byte[] table = IMPORT_STRING_DATA;
            // index is increased before each read, so the first entry used is at indexBase plus 5.
            int index = indexBase + 4;
            int count = 0;
            int length = lengthBase + 19;
            int value = 85 - seed * 5;
            byte[] out = new byte[length];
            if (table == null) {
                value = index + -value - 2;
            }
            while (true) {
                out[count++] = (byte) value;
                if (count == length) {
                    return new String(out, 0);
                }
                index++;
                value = value + -table[index] - 2;
            }
        }
    }
}
