/*
 * Describes one application-control rule as an optional package name and an optional category, and
 * decides whether a given package matches it. A package is matched by comparing names directly and
 * by asking AppCategorizer for the package's category, so every check of a category rule involves
 * the categorizer.
 */
package com.norsavia.appcontrol.impl;

import com.norsavia.appcategorizer.AppCategorizer;
import com.norsavia.appcategorizer.AppCategory;
import com.norsavia.appcontrol.AppControlItem;

import java.io.IOException;
import java.io.Serializable;

public final class AppControlItemImpl implements AppControlItem, Serializable {

	/**
	 * Kept at 1; changing it makes items serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private final String mPackageName;
	private final AppCategory mCategory;

	public AppControlItemImpl(String packageName, AppCategory category) {
		mPackageName = packageName;
		mCategory = category;
	}

	@Override
	public AppCategory getCategory() {
		return mCategory;
	}

	@Override
	public String getPackage() {
		return mPackageName;
	}

	@Override
	public boolean isSuitable(String packageName) {
		// A null field means no restriction on that part. With both null, every package matches,
		// though AppControlFactory.createItem refuses that combination. With both set, the name
		// and the category must both match.
		boolean select = true;
		if (mPackageName != null) {
			select = mPackageName.equals(packageName);
		}
		if (mCategory != null) {
			boolean categorySelect = false;
			// If the categorizer throws IOException, the category counts as not matching, so a
			// rule with a category then rejects the package.
			try {
				AppCategory category = AppCategorizer.getInstance().getCategory(packageName);
				categorySelect = mCategory == category;
			} catch (IOException e) {
			}
			select = select && categorySelect;
		}
		return select;
	}

	@Override
	public String toString() {
		return new StringBuilder(decode(encodedBytes[16] - 1, encodedBytes[16] - 1, encodedBytes[19]).intern()).append(mPackageName).append(decode(-encodedBytes[9], encodedBytes[16], encodedBytes[16] | 60).intern()).append(mCategory).append(decode(encodedBytes[33] + 1, encodedBytes[16], encodedBytes[16] - 1).intern()).toString();
	}

	private static final String TAG = AppControlItemImpl.class.getSimpleName();

	/** Decodes an obfuscated string constant. */
	private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
		int value = 93 - valueSeed;
		int pos = 0;
		int length = 25 - lengthSeed * 2;
		int index = 14 - indexSeed * 10;
		byte[] data = encodedBytes;
		byte[] out = new byte[length];
		if (data == null) {
			value = length + -value + 1;
			index++;
		}
		while (true) {
			out[pos++] = (byte) value;
			if (pos == length) {
				return new String(out, 0);
			}
			value = value + -data[index] + 1;
			index++;
		}
	}

	private static int decodeSeed = 26;
	private static final byte [] encodedBytes = {89, -83, 17, 127, -66, 3, -18, 16, -1, -7, -2, -6, 64, 27, 27, -46, 1, 46, -43, 2, -5, 3, 4, 4, 36, -42, 16, -7, 78, -79, 16, -1, -7, 11, -5, 3, 44, 27};
}
