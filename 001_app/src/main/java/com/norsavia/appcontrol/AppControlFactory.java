package com.norsavia.appcontrol;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.appcategorizer.AppCategory;
import com.norsavia.appcontrol.impl.AppControlImpl;
import com.norsavia.appcontrol.impl.AppControlItemImpl;
import com.norsavia.shared.iface.ServiceStateStorage;

/**
 * Provides the ability to create AppControlItem and AppControl component instance. <br>
 *
 */
@PublicAPI
public final class AppControlFactory {

	private static volatile AppControl instance;

	/**
	 * Private constructor.
	 */
	private AppControlFactory() {
	}

	/**
	 * Creates AppControlItem instance.
	 * 
	 * @param packageName Package name.
	 * @param appCategory Application category.
	 */
	public static AppControlItem createItem(String packageName, AppCategory appCategory) {
		// The item is rejected only when both values are null. An item with just a package name or
		// just a category is accepted and matches on that criterion alone.
		if (packageName == null && appCategory == null) {
			throw new IllegalArgumentException(decode(0, 0, 0).intern());
		}
		return new AppControlItemImpl(packageName, appCategory);
	}

	/**
	 * Retrieves an instance of the AppControl component.
	 *
	 * @param persistentStorage Interface for the one storage instance sharing across kit components.
	 * @param context           Android context instance.
	 * @return AppControl class instance.
	 */
	public static AppControl getInstance(ServiceStateStorage persistentStorage, Context context) {

		// This is double-checked locking. Because the field is volatile, an instance built inside
		// the lock is visible to threads that read it without locking. Once an instance exists,
		// the arguments of later calls are ignored.
		if (instance == null) {
			synchronized (AppControlFactory.class) {
				if (instance == null) {
					instance = new AppControlImpl(persistentStorage, context);
				}
			}
		}

		return instance;
	}

	/**
	 * Drops the current component instance.
	 *
	 */
	public static void releaseInstance() {
		// After this, the next getInstance call builds a new component. Callers that still hold
		// the old instance keep using it.
		instance = null;
	}


	/** Decodes an obfuscated string constant. */
	private static String decode(int lengthSeed, int valueSeed, int indexSeed) {
		int index = 3 - indexSeed * 4;
		byte[] data = encodedData;
		int value = 66 - valueSeed * 3;
		int pos = -1;
		int length = lengthSeed * 3 + 44;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = index + value - 4;
		}
		while (true) {
			pos++;
			out[pos] = (byte) value;
			index++;
			if (pos == last) {
				return new String(out, 0);
			}
			value = value + data[index] - 4;
		}
	}

	private static int decodeSeed = 168;
	private static final byte [] encodedData = {67, -120, 61, 91, 49, 9, -8, -68, 84, -11, 6, 12, -6, 10, 2, -65, 82, -9, 16, -4, -65, 69, 17, -6, -64, 71, 2, 23, -11, 6, 12, 7, 11, -85, 71, 2, 17, -67, 81, -80, 70, 7, -65, 82, 11, -5, 4};
}
