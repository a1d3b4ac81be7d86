/*
 * Finds a process name by pid in ActivityManager's list of running app processes, and renders
 * frames of the current thread's stack as text. getCallingProcessName feeds Binder.getCallingPid
 * into getProcessName. getStackTraceString asks formatStackFrame for a window of frames and
 * appends a separator from decodeString after each one. All literal text comes from decodeString
 * over the shared encodedData table.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;

import java.util.List;

public class ProcessInfo {
	private static final byte[] encodedData = { 93, -27, -54, -23, -1, 14, -14,
			10, -16, 8, 2, 35, 10, 2, -3, -8, -5, -80, 76, -12, -73, 64, -5, 8,
			-3, -79, 80, -2, -22, -1, 5, -48 };
	private static int seed = 236;

	/**
	 * Builds 22 - 7*i bytes. The first byte is k + 32, and each later byte adds encodedData[pos] +
	 * 3, with pos starting at 7*j + 4. The result is interned.
	 */
	private static String decodeString(int i, int j, int k) {
		int value = k + 32;
		byte source[] = encodedData;
		int pos = j * 7 + 4;
		byte decoded[] = new byte[22 - i * 7];
		int index = 0;
		int last = decoded.length - 1;
		if (source == null) {
			value = value + pos + 3;
			pos++;
		}
		do {
			decoded[index] = (byte) value;
			if (index++ == last)
				break;
			value = value + source[pos] + 3;
			pos++;
		} while (true);
		return (new String(decoded, 0)).intern();
	}

	public static String getStackTraceString(final int stack_depth, final int lines) {
		final StackTraceElement[] stackTraceElements = Thread.currentThread()
				.getStackTrace();
		StringBuffer stackTraceStringBuffer = new StringBuffer();
		// Produces lines frames starting at stack_depth. A lines value of 0 or less returns an
		// empty string.
		for (int i = stack_depth; i < stack_depth + lines; i++) {
			stackTraceStringBuffer.append(formatStackFrame(stackTraceElements, i)).append(
					decodeString(-encodedData[14], -encodedData[14] - 3,
							-encodedData[14] - 3));
		}
		return stackTraceStringBuffer.toString();
	}

	public static String getCallingProcessName(final Context context) {
		final int callingPid = Binder.getCallingPid();
		final String callingProcess = getProcessName(context, callingPid);
		return callingProcess;
	}
	
	public static String getProcessName(final Context context, final int pid){
		final List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = 
        	    ((ActivityManager)context.getSystemService(
        	    		decodeString(
        	    				encodedData[10], 
        	    				encodedData[10] - 2, 
        	    				encodedData[10] - 2 | 65)))
        	    				.getRunningAppProcesses();
    	// Returns null when the list is unavailable or no running process has this pid.
    	if (runningAppProcessInfo != null) {
    		for(final ActivityManager.RunningAppProcessInfo process : runningAppProcessInfo){
    			if(process.pid == pid){
    				return process.processName;
    			}
    		}
    	}
    	return null;
	}

	private static String formatStackFrame(
			final StackTraceElement[] stackTraceElement, final int i) {
		String stackFrame;

		// Frames are read four places past i. Once that index runs off the array, a fixed
		// placeholder is used instead: with 10 frames, i = 6 already hits it.
		if (i + 4 >= stackTraceElement.length) {
			stackFrame = decodeString(encodedData[4] + 1, -encodedData[4], 28);
		} else {
			final StackTraceElement stack = stackTraceElement[i + 4];
			final String file = stack.getClassName();
			final String file3 = decodeString(-encodedData[14],
					(-encodedData[14] - 3), encodedData[5]);
			final String file5 = stack.getMethodName();
			final String line2 = decodeString(-encodedData[14],
					(-encodedData[14] - 3),
					((-encodedData[14] - 3) | 26));
			final int line = stack.getLineNumber();
			final StringBuilder frame = new StringBuilder();
			// Joins class name, separator, method name, separator and line number. The line number
			// can be negative when the frame carries none.
			frame.append(file).append(file3).append(file5).append(line2)
					.append(line);
			stackFrame = frame.toString();
		}
		return stackFrame;
	}

}
