/*
 * Action that sends a prepared CommandResponse to the server through the CommandManager. Each of
 * the three failures caught from sendResponse (protocol, connection and server errors) is logged
 * and rethrown as WrongSynchDataException with the cause attached, so callers deal with a single
 * checked type. The log and exception texts are rebuilt from a byte table.
 */
package app.core;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.WrongProtocolException;
import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.dorrarex.kts.antitheft.remoting.CommandManager;
import com.dorrarex.kts.antitheft.remoting.ServerErrorException;
import com.evvania.kmsshared.KMSLog;

public class RemoteCommandAction extends AntiThiefAction {
    private static final byte[] encodedBytes = {119, -62, -58, 3, -44, 1, 0, 9, 2, -17, 11, -6, 1, 78, -80, -2, 3, 13, -10, 7, -8, -45, 0, 3, -3, 82, -67, -12, 1, 0, 9, 2, -17, 11, -5, 7, 71, -83, 14, -13, -4, 17, -13, -27, 3, 1, 7, 71, -80, -2, 3, -5, 5, 12, -12, 3, -2, -6, 38, -20, -13, -6, 11, 28, -39, 12, -1, 4, -1};
    private static int seed = 135;
    private CommandManager commandManager;

    public RemoteCommandAction(CommandManager commandManager, ActionInfo actionInfo) {
        super(actionInfo);
        this.commandManager = commandManager;
    }

    @Override
    public void execute(CommandResult commandResult) throws WrongSynchDataException {
        // A null result sends nothing and returns normally. A result that is not a CommandResponse
        // fails the cast with a ClassCastException, which is not caught here.
        if (commandResult != null) {
            try {
                this.commandManager.sendResponse((CommandResponse) commandResult);
            } catch (WrongProtocolException e) {
                // All three handlers log the same rebuilt text together with the cause's message,
                // then throw with a text specific to the kind of failure.
                KMSLog.log(decodeString(encodedBytes[7], encodedBytes[6], -encodedBytes[11]).intern(), e.getMessage());
                throw new WrongSynchDataException(decodeString(encodedBytes[7], encodedBytes[17], encodedBytes[6]).intern(), e);
            } catch (ConnectionProblemException e) {
                KMSLog.log(decodeString(encodedBytes[7], encodedBytes[6], -encodedBytes[11]).intern(), e.getMessage());
                // The base signature declares ConnectionProblemException, but this override
                // converts it, so it only declares WrongSynchDataException.
                throw new WrongSynchDataException(decodeString(encodedBytes[52], 52, -encodedBytes[18]).intern(), e);
            } catch (ServerErrorException e) {
                KMSLog.log(decodeString(encodedBytes[7], encodedBytes[6], -encodedBytes[11]).intern(), e.getMessage());
                throw new WrongSynchDataException(decodeString(encodedBytes[6], encodedBytes[6] | 0x23, encodedBytes[7]).intern(), e);
            }
        }
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int lengthKey, int indexKey, int valueKey) {
        // Reading starts at index 56 - indexKey, and the value starts at 87 - 2 * valueKey.
        int index = 56 - indexKey;
        int value = 87 - (valueKey * 2);
        int pos = -1;
        // The output is 23 - lengthKey bytes long. A lengthKey of 23 gives an empty array, so the
        // first write throws ArrayIndexOutOfBoundsException, and a larger value throws
        // NegativeArraySizeException.
        byte[] out = new byte[(23 - lengthKey)];
        int last = out.length - 1;
        byte[] data = encodedBytes;
        if (data == null) {
            value = last + (-index);
            index++;
        }
        // pos starts at -1 and is incremented before each write. Each later value subtracts the
        // next table byte.
        do {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value += -data[index];
            index++;
        } while (true);
    }
}
