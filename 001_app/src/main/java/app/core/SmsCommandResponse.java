/*
 * Builds SMS reply results for anti-theft commands, turning each outcome into a MessageData
 * addressed to the action's phone number and tagged with its action id. The reply text is a string
 * resource chosen by the action type fixed at construction or, for status replies, by the status
 * code. Location replies format latitude and longitude into a resource template, falling back to a
 * built-in template when the resource is empty. Status codes and action types with no reply text
 * throw RuntimeException with a built-in message, and so does every photo result.
 */
package app.core;

import android.content.Context;
import android.location.Location;

import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.R;

import java.util.Locale;

public class SmsCommandResponse extends CommandBase {
    private static final byte[] encodedData = {55, 29, 116, 114, 24, 7, -1, -9, -69, 67, 12, 0, 3, -14, 5, 5, -13, 19, -15, 14, -57, -26, 76, -11, 19, -11, 11, 1, -17, 1, -69, 13, -13, 5, 9, 8, 48, -58, -12, 76, 3, -1, -7, 2, 11, 1, -17, 1, -69, 13, -13, 5, 9, 8, 48, 43, -1, -71, 77, -84, 83, -14, 9, -10, -68, 83, -6, 6, -83, 82, -13, 11, -1, 3, 2, -84, 70, 9, 3, -82, 77, 8, -14, 12, -11, 7, 5, -83, 43, -1, -71, 77, -84, 69, 19, -8, -11, -2, 17, -83, 33, 5, -84, 65, 11, 0, 3, 8, -18, -1, -68, 67, 12, -2, 0, -12, 13, -10, -67, 25, -3, 3, 1, 8, -9, -78, 69, 13, 0, -3, 3, -81};
    private static int codeOffset = 62;
    private final Context context;
    private final AntiThiefCommandType actionType;

    public SmsCommandResponse(CommandItem commandItem, Context context) {
        super(commandItem.getActionInfo());
        this.context = context;
        // Cached once, so every create method picks text for the same action type.
        this.actionType = commandItem.getActionInfo().getActionName();
    }

    @Override
    public CommandResult createLocationResult(Location location) {
        String string = this.context.getString(R.string.str_sms_find_user_sms);
        // An empty resource switches to the built-in template, which is formatted with the same
        // latitude and longitude arguments.
        if (string == null || string.length() == 0) {
            string = decodeString((int) encodedData[14], (int) encodedData[2] + -1, 39);
        }
        // Locale.ENGLISH keeps a dot as the decimal mark, so 55.75 is never written as 55,75 on
        // devices with other locales.
        return new MessageData(this.actionInfo.getActionId(), this.actionInfo.getPhone(), String.format(Locale.ENGLISH, string, Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude())));
    }

    @Override
    public CommandResult createStatusResult(int status) {
        int resId;
        String str;
        // Only codes 8, 10 and 4 have replies: 10 reuses the block-disabled text, 4 picks a
        // disabled text per action type, and any other code throws.
        switch (status) {
            case 8:
                resId = R.string.str_sms_find_no_coords;
                break;
            case 10:
                resId = R.string.str_sms_block_is_disabled_sms_text;
                break;
            case 4:
                // GetPhotoFromDevice and any other type without a disabled text throw here.
                switch (this.actionType) {
                    case GetDeviceLocation:
                        resId = R.string.str_sms_find_is_disabled_sms_text;
                        break;
                    case BlockDevice:
                        resId = R.string.str_sms_block_is_disabled_sms_text;
                        break;
                    case Alarm:
                        resId = R.string.str_sms_alarm_is_disabled_sms_text;
                        break;
                    case HardReset:
                        resId = R.string.str_sms_reset_is_disabled_text;
                        break;
                    case SoftReset:
                        resId = R.string.str_data_wipe_is_disabled_text;
                        break;
                    default:
                        throw new RuntimeException(decodeString((int) encodedData[5], (int) encodedData[17], (int) encodedData[5]));
                }
                break;
            default:
                byte b = encodedData[11];
                throw new RuntimeException(decodeString(b, (int) b, (int) encodedData[27]));
        }
        // A zero id would give a MessageData with null text instead of calling getString.
        if (resId != 0) {
            str = this.context.getString(resId);
        } else {
            str = null;
        }
        return new MessageData(this.actionInfo.getActionId(), this.actionInfo.getPhone(), str);
    }

    @Override
    public CommandResult createResult() {
        int resId;
        String str;
        // Only block, alarm and the two resets have a plain success reply; location goes through
        // createLocationResult, and other types throw.
        switch (this.actionType) {
            case BlockDevice:
                resId = R.string.str_sms_block_sms_text;
                break;
            case Alarm:
                resId = R.string.str_sms_alarm_sms_text;
                break;
            case HardReset:
            case SoftReset:
                resId = R.string.str_data_wiped_sms_reply;
                break;
            default:
                byte b = encodedData[98];
                throw new RuntimeException(decodeString(b, (int) b | 0xe, (int) encodedData[11]));
        }
        if (resId != 0) {
            str = this.context.getString(resId);
        } else {
            str = null;
        }
        return new MessageData(this.actionInfo.getActionId(), this.actionInfo.getPhone(), str);
    }

    @Override
    public CommandResult createPhotoResult(byte[] data, int count) {
        // This reply type has no SMS text and always throws.
        throw new RuntimeException(decodeString(encodedData[98], codeOffset + 2, 21));
    }

    // Rebuilds an obfuscated string from the byte table
    private static String decodeString(int startKey, int offsetKey, int lengthKey) {
        // Reading starts at 119 - offsetKey, the output length is lengthKey + 13, and the first
        // byte is 85 - startKey.
        int index = 119 - offsetKey;
        byte[] table = encodedData;
        int length = lengthKey + 13;
        int value = 85 - startKey;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + last;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                // Interning returns the canonical String instance for equal texts.
                return new String(out, 0).intern();
            }
            // Each later byte is the previous one plus the next table entry, truncated to a byte.
            value += table[index];
            index++;
        }
    }
}
