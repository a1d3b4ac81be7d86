/*
 * Handles an event by reading values from a string map, checking the context with a StateTracker,
 * and then creating a session and scheduling an ActivationTask2 for it. The map keys and warning
 * texts are built at run time by decode from the shared encodedBytes table. Each failed check logs
 * a warning and returns early.
 */
package app.core;

import java.util.Map;

@ReportScope
public class ReportEventHandler implements EventCallback3 {

	/**
	 * Only read as seed & 368, which is 64 for the value 202.
	 */
	private static int seed = 202;
	private static final byte encodedBytes[] = {
			    8,       -53,         65,       -20,         3,        10,       -25,         19,
			  -14,         0,         14,       -35,        12,         1,         1,       -3,
			   -6,         2,         68,       -87,        12,         4,        -2,       -11,
			   78,       -66,         -3,       -18,        10,        -7,         0,        77,
			  -74,       -11,         82,       -78,         3,       -11,       -1,         9,
			   -6,         6,         70,       -85,        11,         2,        68,       -84,
			    0,        14,         66,       -81,        14,       -18,        16,       -13,
			    7,       -16,         14,       -14,        67,         3,        -5,         7,
			  -16,        -6,         8,        10,       -35,        12,         1,         1,
			   -3,        -6,         2,        68,       -66,        -2,       -14,        -4,
			   -3,        83,        -67,       -20,         0,        83,       -79,        -2,
			   78,       -81,        -3,        12,        -8,        -4,        13,       -4,
			  67,       -85,        18,       -19,         7,        74,       -83,        -4,
			    6,        -1,         4,        -6,         6,        56,       -2,       -14,
			  -4,         -3,       -35,        12,         1,         1,        -3,        -6,
			    2,        68,       -85,        18,       -19,         7,        74,       -66,
			  -12,        -7,        12,         3,        -4,       -22,        88,       -83,
			  -4,         6,        -1,         4,        -6,         6,        56,
	};


	// decodes an obfuscated string from encodedBytes
	private static String decode(int count, int pos, int pos2) {
		// For count 40 this builds 43 bytes and reads 42 table entries, starting at index pos + 4.
		int size = count + 3;
		byte[] source = encodedBytes;
		int index = 0;
		// Each later byte is the previous value minus the table byte minus one, cut to 8 bits.
		int value = 115 - pos2;
		int target_pos = pos + 4;
		byte[] page = new byte[size];
		if (source == null) {
			target_pos++;
			value = value + -size - 1;
		} // if
		while(true) {
			page[index] = (byte)value;
			if( ++index == size ) {
				// With a high byte of 0, each char is (b & 0xff); intern returns the pooled
				// instance.
				return new String(page, 0).intern();
			}
			byte b = source[target_pos];
			target_pos++;
			value = value + -b - 1;
		}
	} // decode


	@Override
	public void onEvent(Message2 message, Map<String, String> vars)
	{
		// Throws ClassCastException if the message is not a ConfigContext.
		ConfigContext context = (ConfigContext) message;
		StateTracker mStateTracker = ComponentHolder.getStateTracker();
		// When this key is present, the handler returns here whatever isAllowed says, and only
		// logs when it is false.
		if(vars.containsKey(decode(encodedBytes[17], encodedBytes[17] | 104, encodedBytes[98]))) {
			if(!mStateTracker.isAllowed(context))
				AppLog.warn(decode(40, (seed & 368), -encodedBytes[11]));
			return;
		}

		String name = vars.get(decode(encodedBytes[9], -encodedBytes[62], encodedBytes[9]));
		if(name == null) {
			AppLog.warn(decode(48, encodedBytes[56], -encodedBytes[11]));
			return;
		}

		int level = 0;
		try {
			// A missing value makes parseInt(null) throw NumberFormatException, so level stays 0,
			// as it does for non-numeric text.
			level = Integer.parseInt(vars.get(decode(encodedBytes[4], encodedBytes[9], encodedBytes[4])));
		}
		catch (NumberFormatException exception) {}

		// id stays empty when the key is absent.
		String id = "";
		if(vars.containsKey(decode(-encodedBytes[62], encodedBytes[109] + 1, encodedBytes[41]))) {
			id = vars.get(decode(-encodedBytes[62], encodedBytes[109] + 1, encodedBytes[41]));
		}

		// The blocked check runs after parsing and before the host is checked.
		if(mStateTracker.isBlocked(context))
		{
			AppLog.warn(decode(27, 110, -encodedBytes[11]));
			return;
		}
		// The web view must have a host, whose factory creates the session.
		Preconditions.checkNotNull(context.getHost());
		// The session and name go to the task, and nothing is returned to the caller.
		BaseEventPanel activation = context.getHost().factory.createSession(context, level, id);
		ActivationTask2 t = new ActivationTask2(context, activation, name);
		t.schedule();
	} // onEvent


} // ReportEventHandler
