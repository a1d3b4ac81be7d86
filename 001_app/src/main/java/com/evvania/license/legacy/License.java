package com.evvania.license.legacy;

import android.content.Context;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class License {
    /**
     * Stays null until setContext runs, so the storage helpers throw NullPointerException if they
     * are called before that.
     */
    private static Context appContext = null;
    public static native void free();

    public static native int getKeyLicenseType(int keyIndex);

    public static native String getKeySerialNumber(int keyIndex);

    public static native long getLicenseExpireDate();

    public static native long getLicenseInstallDate();

    public static native int getLicenseState();

    public static native int getLicenseValidityDaysLeft();

    public static native int getLicenseWorkDays();

    public static native int getNumberOfKeys();

    public static native int init(long handle);

    public static native void removeLicense(int keyIndex);

    @NotObfuscated
    private static int mLicenseContext;
    @NotObfuscated
	private static FileDescriptor mStorageFdWrite;
    @NotObfuscated
	private static FileDescriptor mStorageFdRead;
	
	private static FileOutputStream storageOutput;
	private static FileInputStream storageInput;
	
    @NotObfuscated
	private static boolean initStorageFDWrite() {
		try {
			if (storageOutput != null) {
				storageOutput.close();
			}
			appContext.deleteFile(decodeString(0, -1, 0).intern());
			storageOutput = appContext.openFileOutput(decodeString(0, -1, 0).intern(), 0);
			// The descriptor stays usable only while storageOutput remains open.
			mStorageFdWrite = storageOutput.getFD();
			return true;
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

    @NotObfuscated
	private static boolean initStorageFDRead() {
		try{
			if (storageInput != null)
				storageInput.close();

			// A missing file returns false without logging, while other IO errors are printed.
			storageInput = appContext.openFileInput(decodeString(0, -1, 0).intern());
			mStorageFdRead = storageInput.getFD();

			return true;
		} catch(FileNotFoundException e) {
		} catch(IOException e) {
			e.printStackTrace();
		}
		return false;
	}

    @NotObfuscated
	private static boolean closeStorageFDWrite() {
		if(storageOutput != null) {
			try {
				storageOutput.close();
                storageOutput = null;
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Closes both streams and leaves the descriptor fields as they were.
	 */
	public static void closeStorageFiles() {
		closeStorageFDWrite();

		if (storageInput != null) {
			try {
				storageInput.close();
                storageInput = null;
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

    public static void setContext(Context context) {
        appContext = context;
    }

    public static native void replaceLicenseFromBuffer(byte[] buffer, int size);

    private static final byte encodedData[] = {102, -44, -120, -75, -3, -6, 2, 9, 5, -14, -55, 54, -3, 19};

    private static int unusedSeed = 0xa5; // unused

    private static String decodeString(int valueKey, int indexKey, int lengthKey) {
        //首字符的值
        int value = 108 - valueKey * 2;
        //最终解码后的字符串长度
        int length = lengthKey * 3 + 11;
        //原密文的偏移索引
        int index = indexKey + 4;
        //密文
        byte[] data = encodedData;
        int position = 0;
        byte[] result = new byte[length];
        int last = length - 1;
        if(data == null) {//不可能是null
            value = last + index;
        }

        // After the first byte, each byte adds the next data byte to the previous value. index
        // moves forward before the read, so the first delta is data[indexKey + 5].
        do {
            result[position] = ((byte)value);
            if(position == last) {
                break;
            }

            ++index;
            byte delta = data[index];
            ++position;

            value += delta;
        }
        while(true);

        return new String(result, 0);
    }
}
