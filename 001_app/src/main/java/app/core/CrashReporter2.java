/*
 * Records an uncaught exception in a plain-text report file and then passes it on. Once installed
 * as an uncaught-exception handler, uncaughtException gathers the app label, version tag, OS
 * release, device name, free bytes in the data directory, CPU ABI, the throwable with its stack
 * and one level of cause. It hands that text to writeReport, which names the file after the
 * current time and writes it to external storage. Afterwards the optional CrashFilter decides
 * whether the handler captured at construction still runs. Every fixed label and path fragment is
 * rebuilt at run time by decodeString from a byte table.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashReporter2 implements Thread.UncaughtExceptionHandler {

	private final Context context;
	private final CrashFilter filter;
	private final Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Captures the default handler installed at the moment of construction; if this reporter later
	 * becomes the process default, that earlier handler is the one still called after each report.
	 */
	public CrashReporter2(Context context, CrashFilter filter){
		this(context, Thread.getDefaultUncaughtExceptionHandler(), filter);
	}

	/**
	 * A null filter or null handler simply skips that stage in uncaughtException, while context is
	 * dereferenced every time a report is built.
	 */
	public CrashReporter2(Context context, Thread.UncaughtExceptionHandler defaultHandler, CrashFilter filter){
		this.filter = filter;
		this.defaultHandler = defaultHandler;
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Sections follow a fixed order, and each value is followed by the same separator text, so
		// changing one label's arguments leaves the others untouched.
		final StringBuilder errorReport = new StringBuilder(decodeString(244, encodedMessages[36], encodedMessages[18]));
		errorReport.append(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.append(decodeString(183, encodedMessages[49], encodedMessages[107] - 1))
				.append(decodeString(211, encodedMessages[22] + 1, encodedMessages[18]))
				.append(DeviceIdentity.getAppVersionTag(context))
				.append(decodeString(173, encodedMessages[21], encodedMessages[18]));
		errorReport.append(decodeString(encodedMessages[153], encodedMessages[153], encodedMessages[18])).append(Build.VERSION.RELEASE)
				.append(decodeString(173, encodedMessages[21], encodedMessages[18]));
		errorReport.append(decodeString(164, encodedMessages[57] - 1, encodedMessages[18])).append(Build.DEVICE)
				.append(decodeString(173, encodedMessages[21], encodedMessages[18]));
		// Free space is measured on the internal data partition, not on the external storage that
		// the report is written to.
		long availableBytes = DeviceIdentity.getAvailableBytes(Environment.getDataDirectory().getAbsolutePath());
		errorReport.append(decodeString(93, 24, encodedMessages[18])).append(availableBytes)
				.append(decodeString(173, encodedMessages[21], encodedMessages[18]));
		errorReport.append(decodeString(-encodedMessages[28], encodedMessages[57], encodedMessages[18])).append(Build.CPU_ABI)
				.append(decodeString(173, encodedMessages[21], encodedMessages[18]));
		// Each frame line is wrapped in the same prefix and suffix strings, once for the throwable
		// and again for its cause.
		StackTraceElement[] arr = e.getStackTrace();
		errorReport.append(e.toString())
				.append(decodeString(144, -encodedMessages[192], encodedMessages[35]));
		errorReport.append(decodeString(flags & 0x38f, (flags & 0x38f) >>> 2, encodedMessages[18]));
		for (StackTraceElement stackTraceElement : arr) {
			errorReport.append(decodeString(encodedMessages[171], encodedMessages[59], encodedMessages[107] - 1))
					.append(stackTraceElement.toString())
					.append(decodeString(244, encodedMessages[35], encodedMessages[35]));
		}
		errorReport.append(decodeString(encodedMessages[35], encodedMessages[35] | 0x20, encodedMessages[18]));
		errorReport.append(decodeString(-encodedMessages[190], -encodedMessages[213], encodedMessages[18]));
		// Only the direct cause is listed; deeper causes are not walked, and a null cause leaves
		// that section with just its heading and closing text.
		Throwable cause = e.getCause();
		if(cause != null) {
			errorReport.append(cause.toString() + decodeString(144, -encodedMessages[192], encodedMessages[35]));
			arr = cause.getStackTrace();
			for (int i = 0; i < arr.length; i++) {
				errorReport.append(decodeString(encodedMessages[171], encodedMessages[59], encodedMessages[107] - 1)
						+ arr[i].toString() + decodeString(244, encodedMessages[35], encodedMessages[35]));
			}
		}
		errorReport.append(decodeString(encodedMessages[35], encodedMessages[35] | 0x20, encodedMessages[18]));
		// A failed write (IOException) is printed and swallowed, so the filter and default handler
		// still run.
		try {
			writeReport(errorReport.toString());
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// A filter returning true claims the crash and the captured default handler is skipped;
		// with no filter or a false result, the default handler runs if one was captured.
		if (filter == null || !filter.handle(e)) {
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(t, e);
			}
		}
	}

	protected void writeReport(String report) throws IOException{
		// One file per crash, named from the current date and time; two crashes that format to the
		// same name overwrite each other, because FileOutputStream without append truncates.
		final String fileName = new SimpleDateFormat(decodeString(236, encodedMessages[107] - 1, 111)).format(new Date());
		final File errorFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				 	+ decodeString(143, encodedMessages[101], 37) + fileName + decodeString(214, encodedMessages[59], encodedMessages[18] + 1));
		// Nothing is written unless Environment.getExternalStorageState() equals the rebuilt state
		// string; otherwise the report is dropped without error.
		if(decodeString(flags & 0x17f, encodedMessages[50], flags & 0x17f).equals(Environment.getExternalStorageState())) {
			if (!errorFile.exists()) {
				errorFile.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(errorFile);
			out.write(report.toString().getBytes(Charset.defaultCharset()));
			out.close();
		}
	}

	private static final byte[] encodedMessages = {96, 48, -114, -31, 4, 4, 4, 4, 4, 4, 4, 17, 4, 4, 4, 79, -27, 4, 35, -50, 4, 9, 27, 4, 31, -60, 4, 68, -66, 4, 73, -33, 4, 4, -66, 0, 8, 4, 4, 4, 4, 4, 4, 4, -48, -11, 4, 8, 7, 10, 6, -15, 15, -2, 5, 82, -82, 21, -9, 3, 14, -2, 5, 56, 30, -9, 4, 4, 4, 4, 4, 4, 4, 39, 4, 4, 4, 4, 4, 4, 4, 4, 39, 4, 4, 4, 4, 4, 4, 4, 4, -19, -29, -13, 17, 10, 2, 73, -74, 17, -8, 12, 47, 30, 4, -64, 3, 23, 2, -4, 16, -17, 6, 21, 2, 2, 10, 4, 4, 4, 4, 4, 4, 4, 4, 17, -47, -29, 23, 2, -4, 79, -80, 6, 21, 2, 2, 73, -9, 4, 4, 4, 4, 4, 4, 4, 4, 39, 4, 2, -2, 11, -2, 19, 5, 4, 4, 4, 4, 4, 4, 4, -21, -40, 17, 4, 73, -64, 7, -15, 23, 69, -79, 7, 19, 2, 2, 44, 33, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, -16, -45, 19, -1, 3, -7, 19, 6, -13, 3, 7, 17, 44, 33, 4, 4, 4, 4, 4, 4, 4, 4, 17, -31, -26, -16, 6, 18, 73, -9, 4, 4, 4, 4, 4, 4, 4, 4, 39, 4, 4, 4, 4, 4, 4, 4, 4, -30, 0, 55, -82, 21, -9, 3, 14, -2, 5, 56, 30, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 39, 4};
	private static int flags = 227;

	// Decodes a string from the obfuscated table
	private static String decodeString(int offsetBase, int lengthBase, int valueBase){
		// Rebuilds lengthBase + 1 bytes: the first is valueBase + 10, and each following byte
		// subtracts the table entry at the current offset and adds 4, walking forward from index
		// 248 - offsetBase.
		int value = valueBase + 10;
		int offset = 248 - offsetBase;
		int index = 0;
		int length = lengthBase + 1;
		byte[] data = encodedMessages;
		byte[] result = new byte[length];
		if (data == null) {
			value = value + -length + 4;
			offset++;
		}
		while (true) {
			result[index] = (byte) value;
			if (++index == length) {
				return new String(result, 0).intern();
			}
			value = value + -data[offset] + 4;
			offset++;
		}
	}
}
