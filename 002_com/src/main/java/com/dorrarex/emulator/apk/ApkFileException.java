/*
 * Checked exception with a message, thrown by the APK operations that can fail.
 */
package com.dorrarex.emulator.apk;

public class ApkFileException extends Exception {

	private static final long serialVersionUID = -1633954829985754311L;

	public ApkFileException(String detalMessage) {
		super(detalMessage);
	}

}
