/*
 * Checked exception whose message is not a literal: the constructor rebuilds it from the class's
 * byte table and interns it before passing it to the Exception superclass.
 */
package com.appsflyer;

public class AttributionIDNotReady extends Exception {

    private static final byte[] encodedData = new byte[] {110, 60, 52, -112, -27, -17, 21, 67, -85, 24, -16, 85, -76, 1, -3, 86, -80, 15, 4, 0, -2, -11, 19, 3, 70, -68, -10, 5, 4, 79, -81, 16, -11, -2, 19, -11, 84, -87, 22, -13, 72};
    private static int decodeSeed = 61;

    public AttributionIDNotReady()
    {
	 super(decodeString(encodedData[19], encodedData[19], encodedData[19]).intern());
	 return;
    }

    // Rebuilds a string from the byte table: each byte is the previous one minus the next table byte plus 2
    private static String decodeString(int lengthKey, int valueKey, int offsetKey)
    {
	int index = 0;
	// Each key shifts the output: lengthKey 2 gives 38 - 8 = 30 bytes, and offsetKey 1 sets
	// position to 0, so the first table byte applied is index 1.
	int length = 38 - lengthKey * 4;
	byte[] table = encodedData;
	int position = 3 - offsetKey * 3;
	int value = valueKey * 2 + 68;
	byte[] result = new byte[length];
	int last = length - 1;
	if (table == null) {
	    value = position + -value + 2;
	}
	while (true) {
	    result[index] = (byte) value;
	    if (index++ == last) {
		return new String(result, 0);
	    }
	    position++;
	    value = value + -table[position] + 2;
	}
    }
}
