/*
 * Listens for UI events and acts only on TypedScanRequested, mapping the event's antivirus scan
 * type to a GA.AvScanType. A mapped type is reported through GA.難經本義. An unmapped one is logged
 * through KMSLog with a message built from two decoded pieces, the GA.AvScanType class and the raw
 * scan type. Every other event value is ignored.
 */
package app.core;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.antivirus.AntivirusScanType;
import com.evvania.kmsshared.KMSLog;

public final class ScanEventForwarder2
		implements
			EventListener<UiEventWithResult> {
	private static final byte[] encodedData = { 83, 110,
			-93, 75, -70, -9, -3, 82, -83, 16, 2, -13,
			78, -84, -5, 9, 11, 43, 26, -20, 3,
			-13, 13, 69, -73, -10, 83, -78, -1,
			79, -67, -12, -3, 0, 13, -14, 3, 1,
			1, 10, -1, -9, -6, 84 };
	private static int seed = 78;

	@Override
	public void onEvent(UiEventWithResult event) {
		switch (event.getValue()) {
			case TypedScanRequested :
				reportScanType(event.getScanType());
				break;
			default :
				break;
		}
	}

	private void reportScanType(AntivirusScanType scanType) {
		GA.AvScanType type = GA.AvScanType
				.getByScanType(scanType);

		// A null result from getByScanType is treated as an unmapped scan type and sent to the log
		// branch.
		if (type != null)
			GA.難經本義(type);
		else
			KMSLog.log(
					GA.難經本義,
					decodeText(encodedData[33],
							encodedData[37], encodedData[37])
							.intern()
							+ GA.AvScanType.class
							+ decodeText(encodedData[37],
									encodedData[33], encodedData[33])
									.intern() + scanType);
	}

	// Rebuilds a string from the running differences stored in encodedData.
	private static String decodeText(int xorRepeatOne, int paddingFirstByte,
			int lengthXor) {
		byte[] data = encodedData;
		// The start index drops by fifteen and the length grows by ten per unit of its argument,
		// so swapping the two seeds between the calls yields pieces of different spans and
		// lengths.
		int readIndex = 19 - xorRepeatOne * 15;
		int writeIndex = -1;
		int xor = 32 + lengthXor * 52;
		int length = 16 + paddingFirstByte * 10;
		byte[] buf = new byte[length];
		int lastIndex = length - 1;
		if (data == null) {
			readIndex++;
			xor += -lastIndex;
		}

		while (true) {
			// writeIndex starts at -1 and is incremented before each store, so the first char
			// lands at index 0.
			++writeIndex;
			buf[writeIndex] = (byte) xor;

			if (writeIndex == lastIndex)
				return new String(buf, 0);

			// The next char is the previous value minus the stored byte.
			xor += -data[readIndex];
			++readIndex;
		}
	}

}
