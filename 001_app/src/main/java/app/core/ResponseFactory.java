/*
 * Builds the result objects for one received command item, and each result is tagged with the
 * item's unique id. Status results use the given status as their code, while location, photo and
 * plain results use code 0. createResult picks the result type from the action's type and throws
 * for types it does not handle.
 */
package app.core;

import android.location.Location;
import android.util.Base64;

import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

public class ResponseFactory extends CommandBase {
    private static final byte[] encodedBytes = {89, 42, -17, 119, -46, -2, 68, -80, 81, -72, -22, 5, 8, -1, -20, 80};
    private static int seed = 184;
    private String uniqueId;

    public ResponseFactory(CommandItem commandItem) {
        super(commandItem.getActionInfo());
        // The unique id is read once here, and every result this factory creates carries it.
        this.uniqueId = commandItem.getUniqueId();
    }

    @Override
    public CommandResult createStatusResult(int status) {
        // The response reads its action name back from this factory, so this factory's action info
        // is what appears in the output.
        return new ActionNameResponse(this, status, this.uniqueId);
    }

    @Override
    public CommandResult createLocationResult(Location location) {
        return new DeviceLocationCommand(0, this.uniqueId, location);
    }

    @Override
    public CommandResult createResult() {
        AntiThiefCommandType actionName = this.actionInfo.getActionName();
        switch (actionName) {
            case Alarm:
                return new AlarmTypeName(0, this.uniqueId);
            case HardReset:
            case SoftReset:
                // Both reset types share one result type, which receives the type name so it can
                // tell them apart.
                return new ActionMessage2(0, this.uniqueId, actionName.toString());
            default:
                // Every other type, such as BlockDevice or GetDeviceLocation, throws an unchecked
                // RuntimeException instead of returning null.
                throw new RuntimeException(decodeString(encodedBytes[13], encodedBytes[13] + 1, encodedBytes[13] + 1).intern());
        }
    }

    @Override
    public CommandResult createPhotoResult(byte[] photo, int index) {
        // Photo bytes are Base64-encoded with flag 0 (DEFAULT), which wraps the output with line
        // breaks.
        return new PhotoCommandPayload(0, this.uniqueId, Base64.encodeToString(photo, 0), index);
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int indexKey, int lengthKey, int valueKey) {
        int pos = 0;
        byte[] data = encodedBytes;
        int index = 4 + indexKey;
        int value = 68 - (valueKey * 4);
        // The output is 13 - 2 * lengthKey bytes long. index starts at 4 + indexKey and is
        // incremented before each table read, so the first table byte used is at 5 + indexKey.
        byte[] out = new byte[(13 - (lengthKey * 2))];
        int last = out.length - 1;
        if (data == null) {
            value = (index + (-value)) - 3;
        }
        do {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            // Each step subtracts the table byte and then a further 3.
            value = (value + (-data[index])) - 3;
        } while (true);
    }
}
