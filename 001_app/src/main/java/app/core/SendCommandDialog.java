/*
 * Shows a dialog that takes a phone number and a code, then sends an SMS command of one of five
 * types to that number. newInstance stores the type in the arguments, onCreate reads it back, and
 * onCreateDialog picks the message from it. The send button goes to onClick, which checks both
 * fields before sendCommand builds the text. The text is a command word chosen by the type,
 * followed by at most 32 characters derived from a hash of the code. Argument keys, dialog tags
 * and command words are all built at run time by decode from the shared DATA table.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.kmsshared.Utils;

public final class SendCommandDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
    /**
     * decode reads this table only as a run of step values, and some of its entries also serve as
     * seeds for decode's arguments.
     */
    private static final byte[] DATA = {20, 118, -42, -100, -11, 10, -8, -40, 14, -8, 20, -2, -48, 16,
            3, 0, 6, -66, 70, -5, 10, 2, -6, -53, 58, 8, -5, 14, 6, -5, 18, -6, 3, 9, -10, 17, -11, 18, -55, 4, -2, 4,
            -40, 6, 8, -7, -39, 52, -8, 15, -80, 70, 1, 16, -68, 80, -81, 69, 6, -66, 81, 10, -6, 3, 15, 1, 3, -9, 16,
            -7, 16, 3, 0, 6, -66, 57, 15, -8, 4, -53, 58, 8, -5, 14, 6, -5};

    private static int seed = 139;
    /**
     * A value of -1 means there is no type, so onCreateDialog sets no message and sendCommand
     * returns without sending anything.
     */
    private int commandType = -1;

    public static SendCommandDialog newInstance(int commandType) {
        SendCommandDialog dialog = new SendCommandDialog();
        Bundle args = new Bundle();
        // This key must use the same seeds as the read in onCreate, or that read falls back to -1.
        args.putInt(decode(DATA[21], DATA[0], DATA[16]), commandType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            // This is reached when the dialog was not made through newInstance, because then no
            // arguments were set.
            throw new IllegalStateException(decode(DATA[8] - 1, 54, 23));
        }
        this.commandType = args.getInt(decode(DATA[21], DATA[0], DATA[16]), -1);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
        // Any type outside 0 to 4 leaves this at -1, so the check below skips setMessage.
        int titleResId = -1;
        switch (this.commandType) {
            case 0:
                titleResId = R.string.str_send_command_find_title;
                break;
            case 1:
                titleResId = R.string.str_send_command_reset_title;
                break;
            case 2:
                titleResId = R.string.str_send_command_wipe_title;
                break;
            case 3:
                titleResId = R.string.str_send_command_alarm_title;
                break;
            case 4:
                titleResId = R.string.str_send_command_hide_title;
                break;
        }
        if (titleResId != -1) {
            builder.setMessage(titleResId);
        }
        // The layout must hold the send_cmd_phone and send_cmd_code fields, because validateInput
        // and sendCommand look them up in the shown dialog.
        builder.setView(LayoutInflater.from(new ContextThemeWrapper(getActivity(), R.style.KLTheme_Light_DarkActionBar)).inflate(R.layout.fragment_send_command_settings, null));
        builder.setReverseButtons(false);
        builder.setNegativeButton(R.string.str_send_command_cancel_button_caption, null);
        builder.setPositiveButton(R.string.str_send_command_send_button_caption, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If a field is empty, an error dialog is shown instead, and nothing is sent or dismissed.
        if (validateInput()) {
            sendCommand();
            dismiss();
        }
    }

    private boolean validateInput() {
        String phone = ((EditText) getDialog().findViewById(R.id.send_cmd_phone)).getText().toString();
        String code = ((EditText) getDialog().findViewById(R.id.send_cmd_code)).getText().toString();
        // The phone is checked first, so when both fields are empty only error 1 is reported.
        if (phone == null || phone.length() == 0) {
            showValidationError(1);
            return false;
        } else if (code == null || code.length() == 0) {
            showValidationError(2);
            return false;
        } else {
            return true;
        }
    }

    private void showValidationError(int errorCode) {
        switch (errorCode) {
            case 1:
                // Each error dialog gets its own decoded tag and is handed the fragment manager.
                EventDialog.Builder builder = new EventDialog.Builder(decode(DATA[8] - 1, DATA[30], DATA[75]));
                builder.setTitle(R.string.str_send_command_error_title);
                builder.setMessage(R.string.str_send_command_error_empty_phone);
                builder.setPositiveButton(R.string.str_send_command_error_ok, null);
                builder.build().setResultListener(getFragmentManager());
                return;
            case 2:
                EventDialog.Builder builder2 = new EventDialog.Builder(decode(12, DATA[30], DATA[15]));
                builder2.setTitle(R.string.str_send_command_error_title);
                builder2.setMessage(R.string.str_send_command_error_empty_code);
                builder2.setPositiveButton(R.string.str_send_command_error_ok, null);
                builder2.build().setResultListener(getFragmentManager());
                return;
            default:
                return;
        }
    }

    private void sendCommand() {
        GA.SmsType smsType;
        String phoneNumber = ((EditText) getDialog().findViewById(R.id.send_cmd_phone)).getText().toString();
        // The typed code is never sent as is: it goes through getPasswordHash, then Base64
        // decoding with flag 0 (DEFAULT), then formatBytes.
        String code = Utils.formatBytes(Base64.decode(Utils.getPasswordHash(((EditText) getDialog().findViewById(R.id.send_cmd_code)).getText().toString()), 0));
        // A result of 40 characters, for example, keeps only its first 32.
        if (code.length() > 32) {
            code = code.substring(0, 32);
        }
        StringBuilder text = new StringBuilder();
        switch (this.commandType) {
            case 0:
                text.append(decode(DATA[15], DATA[35], DATA[35] | 0xa));
                smsType = GA.SmsType.Locate;
                break;
            case 1:
                text.append(decode(-DATA[19], DATA[35], -DATA[7]));
                smsType = GA.SmsType.FullReset;
                break;
            case 2:
                // Types 2 and 3 take their word from commandWord, so the sent text matches what
                // the parser reads.
                text.append(commandWord(2));
                smsType = GA.SmsType.DataWipe;
                break;
            case 3:
                text.append(commandWord(3));
                smsType = GA.SmsType.Alarm;
                break;
            case 4:
                text.append(decode(DATA[15], DATA[49], DATA[49] | 0x10));
                smsType = GA.SmsType.PrivacyProtection;
                break;
            default:
                // An unknown type returns here, before any SMS is sent or tracked.
                return;
        }
        // The code follows the command word directly, with no separator between them.
        text.append(code);
        Utils.sendSms(phoneNumber, text.toString(), true);
        // The type is reported through GA only after sendSms has returned.
        GA.難經本義(smsType);
    }

    /**
     * The SMS command word of the wipe (2) or alarm (3) command; SmsCommandParser reads these too.
     */
    static String commandWord(int commandType) {
        // Any type other than 2 gets the second word, so callers should pass only 2 or 3.
        return commandType == 2 ? decode(DATA[15], DATA[15], -DATA[17]) : decode(DATA[52], 22, 62);
    }

    // Decodes an obfuscated string from DATA and interns it.
    private static String decode(int lengthSeed, int valueSeed, int indexSeed) {
        int pos = 0;
        // The output length is lengthSeed plus 5, so a lengthSeed of 12 gives 17 bytes.
        int size = lengthSeed + 5;
        byte[] data = DATA;
        // The first output byte is 119 minus valueSeed.
        int value = 119 - valueSeed;
        // Because index is raised before each read, the first step comes from DATA[70 -
        // indexSeed]; the whole window of size minus 1 reads must lie inside DATA's 86 entries.
        int index = 69 - indexSeed;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = value + index - 3;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                // With a high byte of 0, each byte becomes a char from 0 to 255, and intern makes
                // repeated calls return the same instance.
                return new String(out, 0).intern();
            }
            index++;
            byte step = data[index];
            pos++;
            // Each byte is the previous one plus the step minus 3; for example, 100 with a step of
            // 5 gives 102, and the cast keeps only the low 8 bits.
            value = value + step - 3;
        }
    }
}
