/*
 * Helpers for walking a view hierarchy and for sizing layouts against the activity window's
 * visible area. forEachView hands matching views to a ViewCallback in a depth-first pass. The
 * orientation and percentage helpers measure through getVisibleFrame and validate fractions
 * through checkFraction, which builds its error text with decodeString.
 */
package app.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.components.views.ScreenOrientation;

public final class ScreenUtils2 {

	private static final boolean sdkSupported = Build.VERSION.SDK_INT >= 5;

	/**
	 * Visits in pre-order, a group before its children. A group matches when cls is null or a
	 * supertype of ViewGroup itself, whatever its concrete class; a leaf matches on its runtime
	 * class. The casts are unchecked.
	 */
	private static <T> void traverse(View v, Class<T> cls, ViewCallback<T> callback) {
		if(v instanceof ViewGroup){
			ViewGroup vg = (ViewGroup)v;
			if(cls == null || cls.isAssignableFrom(ViewGroup.class)){
				callback.accept((T)vg);
			}
			for(int i = 0; i < vg.getChildCount(); i++){
				traverse(vg.getChildAt(i), cls, callback);
			}			
		}else{
			if(cls == null || cls.isAssignableFrom(v.getClass())){
				callback.accept((T)v);
			}
		}				
	}
	
	public static <T> void forEachView(View v, Class<T> cls, ViewCallback<T> callback){
		traverse(v, cls, callback);
	}

	public static ScreenOrientation getScreenOrientation(Activity activity){
		final Rect frame = getVisibleFrame(activity);
		// Equal width and height, including an empty frame, yields Square.
		if(frame.width() < frame.height()) {
			return ScreenOrientation.Portrait;
		} else if(frame.width() > frame.height()) {
			return ScreenOrientation.Landscape;
		}
		return ScreenOrientation.Square;
	}

	private static Rect getVisibleFrame(Activity activity){
		final Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// On releases before GINGERBREAD_MR1 the top inset is discarded, so height becomes
		// frame.bottom: a frame from 50 to 800 measures 800 rather than 750.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
			frame.top = 0;
		}
		return frame;
	}

	public static boolean isScreenLayoutAtLeast(int layoutSize, Configuration config){
		// Size buckets are ordered constants, so a larger bucket compares higher; an undefined
		// size never counts as large enough.
		final int size = Configuration.SCREENLAYOUT_SIZE_MASK & config.screenLayout;
		if(size == Configuration.SCREENLAYOUT_SIZE_UNDEFINED){
			return false;
		}
		return size >= layoutSize;
	}
	
	public static int getHeightOffset(Activity activity, float percent) {
		checkFraction(percent);
		final Rect frame = getVisibleFrame(activity);
		// Height left after reserving a share of the longer side, floored at zero: 0.5 on a
		// 480x800 frame reserves 400 and leaves 400, while on an 800x480 frame it reserves 400 and
		// leaves 80.
		return Math.max((int)((float) frame.height() - percentOfMaxDimension(activity, percent)), 0);
	}

	public static int percentOfMaxDimension(Activity activity, float percent) {
		checkFraction(percent);
		final Rect frame = getVisibleFrame(activity);
		final int dim = frame.height() > frame.width() ? frame.height() : frame.width();
		// The cast truncates toward zero, e.g. 0.3 of 801 gives 240.
		return (int)(percent * dim);
	}

	public static int percentOfWidth(Activity activity, float percent){
		checkFraction(percent);
		final Rect frame = getVisibleFrame(activity);
		return (int)(percent * frame.width());
	}

	private static void checkFraction(float percent) {
		// Bounds are inclusive, so 0 and 1 pass; NaN also passes because both comparisons are
		// false.
		if(percent > 1.0f || percent < 0f) {
			throw new IllegalArgumentException(decodeString(minLayoutSize - 4, encodedStrings[28], encodedStrings[28] + 1).intern() + percent
					+ decodeString(encodedStrings[7], encodedStrings[7] | 0x1c, encodedStrings[7]).intern());
		}
	}

	/**
	 * Receives each view that forEachView matches.
	 */
	public static interface ViewCallback<T> {

		void accept(T value);

	}

	private static final byte[] encodedStrings = {8, -75, -68, -79, 20, 12, -16, 1, 8, 5, -20, 5, -3, -70, 85, -22, 10, 8, -17, -70, 72, 9, -84, 72, 4, -12, 11, 2, -1, -14, -3, 16, -59, -27, -13, 82, -12, 6, 5, -10, -9, -69, 65, 2, -70, 69, 11, -4, -3, -78, 15, -17, 83, -6, -80, 16, -4};
	private static int minLayoutSize = 4;

	// Decodes a string from the obfuscated table
	private static String decodeString(int valueBase, int offsetBase, int lengthBase){
		// Produces 31 - lengthBase*7 bytes starting at 80 - valueBase*36; each next byte adds the
		// table entry plus 1, reading from index offsetBase + 5 onward because offset advances
		// before each read.
		int value = 80 - valueBase * 36;
		int index = 0;
		int length = 31 - lengthBase * 7;
		byte[] data = encodedStrings;
		int offset = offsetBase + 4;
		byte[] result = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = value + last + 1;
		}
		while (true) {
			result[index] = (byte) value;
			if (index == last) {
				return new String(result, 0);
			}
			offset++;
			index++;
			value = value + data[offset] + 1;
		}
	}
}
