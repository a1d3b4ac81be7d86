/*
 * Receives a string value through onValue and starts a license check with it. Before the check it
 * makes sure an activation type is recorded, falling back to KPC when none is set. It also logs
 * the value, using a tag and message prefix that decode builds at run time from the
 * CombinedContext byte table.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.licensing.ActivationType;

/**
 * Entry point for Performing Activation.
 */
public class ActivationRequester implements StringListener {
    private static final byte[] CombinedContext = new byte[]{(byte) 1, (byte) 124, (byte) 80, (byte) 99, (byte) -15, (byte) 16, (byte) 22, (byte) 1, (byte) 5, (byte) 7, (byte) 16, (byte) -14, (byte) 2, (byte) -65, (byte) 36, (byte) 5, (byte) -32, (byte) 73, (byte) 15, (byte) 0, (byte) 1, (byte) -74, (byte) 46, (byte) 8, (byte) -10, (byte) -6, (byte) -23};
    private static int seed = 13;

    // region onValue
    @Override
    public void onValue(String value) {
        LicenseManager licenseManager = KMSApplication.getInstance().getLicenseManager();
        // Only fills in the type when nothing set it earlier, so a type chosen before this call is
        // kept.
        if (ActivationAnalytics.getActivationType() == null) {
            ActivationAnalytics.setActivationType(ActivationType.KPC);
        }
        KMSLog.log(decode(CombinedContext[19], CombinedContext[0], CombinedContext[19]).intern(), decode(CombinedContext[0], CombinedContext[19], CombinedContext[0]).intern() + value);
        // The value goes to the license manager with a null second argument and a default handler.
        // The outcome arrives through that handler, not through a return value.
        licenseManager.check(value, null, ActivationHandler.createDefault(null));
    }
    // endregion

    // region statics

    // Decodes a string from the byte table.
    private static String decode(int lengthSeed, int offsetSeed, int charSeed) {
        // decode reads this table from the start index 6 - offsetSeed * 2.
        byte[] data = CombinedContext;
        int offset = 6 - offsetSeed * 2;
        int ch = 85 - charSeed * 3;
        // Output length is lengthSeed * 19 + 3, so a lengthSeed of 2 gives 41 characters.
        int length = lengthSeed * 19 + 3;
        int index = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            offset++;
            ch = last + ch - 3;
        }
        while (true) {
            out[index] = (byte) ch;
            if (index == last) {
                return new String(out, 0);
            }
            index++;
            byte step = data[offset];
            offset++;
            // Each following character is the previous one plus the next table byte minus 3.
            ch = ch + step - 3;
        }
    }
    // endregion
}
