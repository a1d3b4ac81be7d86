/*
 * Wraps an APK handled by native methods: the constructor loads the parts picked by bit flags, and
 * the install methods pass the device's ABI code so native code can pick matching libraries.
 */
package com.dorrarex.emulator.apk;

import android.os.Build;

public class ApkFile {
	
	/**
	 * Flags are single bits meant to be OR-ed, so LoadAll is 1 | 2 | 4 = 7 and LoadNone asks for
	 * nothing.
	 */
	public static final int LoadNone = 0;
	public static final int LoadManifest = 1;
	public static final int LoadDex = 2;
	public static final int LoadLibs = 4;
	public static final int LoadAll = LoadManifest | LoadDex | LoadLibs;
	
	/**
	 * Integer ABI codes handed to the native install methods.
	 */
	private static final int ARM = 0;
	private static final int ARMv7 = 1;
	private static final int X86 = 2;
	

	public ApkFile(String path) throws ApkFileException {
		this(path, LoadNone);
	}

    public ApkFile(String path, int flags) throws ApkFileException {
        this.init(path, flags);
    }

    public void install(String path, String filesPath) throws ApkFileException {
        this.install(path, filesPath, getAbi());
    }

    public void installNativeLibs(String path) throws ApkFileException {
        this.installNativeLibs(path, getAbi());
    }

    private native void init(String path, int flags);

    public native void applyPatches(String path, String filesPath, boolean replace) throws ApkFileException;

    private native void install(String path, String filesPath, int abi);

    private native void installNativeLibs(String filesPath, int abi);

	public native AndroidManifest getManifest() throws ApkFileException;
	
	
	/**
	 * Maps Build.CPU_ABI case-insensitively: "x86" gives X86, "armeabi-v7a" gives ARMv7, and any
	 * other value, including arm64 names, falls back to ARM.
	 */
	private static int getAbi() {
		int abi = ARM;
		if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
			abi = X86;
		} else if (Build.CPU_ABI.equalsIgnoreCase("armeabi-v7a")) {
			abi = ARMv7;
		}
		return abi;
	}

}
