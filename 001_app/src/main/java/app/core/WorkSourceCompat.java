/*
 * Reaches WorkSource members through reflection. A static initializer looks up five Method handles
 * once at class load. A handle stays null when its lookup throws, and the add and name handles
 * also stay null below Jelly Bean MR2. The public helpers check a handle before calling it;
 * invokeMethod logs failed calls and returns null, which the helpers turn into neutral results
 * such as size 0 or a null name. createWorkSourceForPackage resolves a package's uid through
 * PackageManager and passes it to createWorkSource, which prefers the two-argument add and
 * otherwise falls back to the int-only method.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.WorkSource;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utilities related to Work Sources
 * 
 */
public class WorkSourceCompat
{
	private static final byte[] encodedData = { 49, 24, -54, -40, -2, 15, 24,
			3, -7, -24, 28, 6, -3, -15, 2, -16, 31, -11, 3, 44, 6, -9, -8, -68,
			78, 1, 5, -84, 70, 3, 5, -10, -68, 80, -15, 2, 8, -10, 6, -2, -43,
			-26, 3, 0, 25, -13, 1, 10, -7, -69, 84, -5, -79, 65, 18, 0, -10,
			-2, 7, -78, 66, 10, -11, 12, -8, -69, 84, -12, 10, -3, 6, -14, 1,
			-72, 55, 24, 3, -7, -24, 28, 6, -3, -15, 2, 44, 6, -9, -8, -68, 78,
			1, 5, -84, 71, -2, 15, -84, 65, 15, 0, -4, -3, -6, -2, 19, -11, 6,
			-1, -37, 37, -8, 9, -79, 70, 12, -3, -2, -77, 80, -15, 2, 8, -10,
			6, -2, -43, -26, -10, 17, -21, 13, -10, 14, -3, -6, -5, -54, 66,
			-11, 13, -5, -4, 10, 0, -10, 6, -1, -64, 39, -5, -12, -3, 19, -15,
			26, -27, 1, 17, -13, -6, 2, 26, -12, 1, -19, 19, -1, -2, 15, -38,
			19, 12, -8 };
	private static int seed = 2;

	/**
	 * Builds 44 - k bytes. The first byte is 115 - 2*j, and each later byte adds encodedData[pos]
	 * with no offset. pos counts back i places from 167, so i = 161 starts reading at index 6. The
	 * result is interned.
	 */
	private static String decodeString(int i, int j, int k) {
		byte decoded[] = new byte[44 - k];
		int value = 115 - j * 2;
		int pos = 167 - i;
		byte source[] = encodedData;
		int last = decoded.length - 1;
		int index;
		if (source == null) {
			value += pos;
			pos++;
		}
		index = 0;
		do {
			decoded[index] = (byte) value;
			if (index == last)
				break;
			index++;
			value += source[pos++];
		} while (true);
		return new String(decoded, 0).intern();
	}

    /**
     * Of the five handles, addMethod, sizeMethod, getNameMethod and setMethod are each checked for
     * null before use.
     */
    private final static Method addMethod;

    private final static Method sizeMethod;

    private final static Method getNameMethod;

    private final static Method setMethod;

    private final static Method getUidMethod;

    static
    {
    	setMethod = findSetMethod();
        addMethod = findAddMethod();
        sizeMethod = findSizeMethod();
        getUidMethod = findGetUidMethod();
        getNameMethod = findGetNameMethod();
    }

    /**
     * A null WorkSource or a size of 0 returns the shared immutable empty list. Otherwise a new
     * list is filled, skipping names that are null or blank, so it can hold fewer entries than
     * size.
     */
    public static List<String> getNames(final WorkSource workSource)
    {
    	final int size = workSource == null ? 0 : getSize(workSource);
    	if (size == 0)
    		return Collections.<String>emptyList();
    	final List<String> names = new ArrayList<String>();
    	for (int index = 0; index < size; index++){
    		final String name = getNameAt(workSource, index);
    		if (!StringUtils.isNullOrBlank(name))
    			names.add(name);
    	}
    	return names;
    }

    /**
     * Checks a permission, whose name comes from decodeString, for this app's own package.
     */
    public static boolean hasPermission(final Context context){
        return context.getPackageManager().checkPermission(
                decodeString(encodedData[109], encodedData[111], encodedData[11]),
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Any exception from the call, including one thrown inside the invoked method, is logged
     * through Log.wtf and turned into a null return.
     */
    private static Object invokeMethod(final Method meth, final Object on, final Object[] args) {
        try
        {
            return meth.invoke(on, args);
        }
        catch (final Exception e)
        {
            Log.wtf(decodeString(161, encodedData[132], encodedData[132] | 16), decodeString(seed | 121, encodedData[5], encodedData[7]),
                    e);
            return null;
        }
    }
    
    public static int getSize(final WorkSource workSource)
    {
        if (sizeMethod == null)
            return 0;
        final Object size = invokeMethod(sizeMethod, workSource, new Object[0]);
        // A failed call returns null and so reads as size 0.
        return size == null ? 0 : ((Integer)size).intValue();
    }

    public static void addToWorkSource(final WorkSource workSource, final int uid, final String name)
    {
        // Tries the two-argument add first, passing a null name as an empty string. Otherwise it
        // uses the int-only method, which drops the name. With neither handle present, nothing
        // happens.
        if (addMethod != null)
            invokeMethod(addMethod, workSource, new Object[]{uid, name == null ? "" : name});
        else if (setMethod != null)
            invokeMethod(setMethod, workSource, new Object[]{uid});
    }

    public static String getNameAt(final WorkSource workSource, final int index)
    {
        // Returns null when the handle is missing or the call fails.
        return getNameMethod == null ? null : (String)invokeMethod(getNameMethod, workSource, new Object[]{index});
    }

    public static WorkSource createWorkSource(final int uid, final String name)
    {
        final WorkSource workSource = new WorkSource();
        addToWorkSource(workSource, uid, name);
        return workSource;
    }
    
    public static WorkSource createWorkSourceForPackage(final Context context, final String packageName){
        ApplicationInfo appInfo = null;
        // Returns null for a null context or package manager, for an unknown package (logged), or
        // for a null ApplicationInfo (logged).
        if(context == null || context.getPackageManager() == null){
            return null;
        }
        try {
            appInfo = context.getPackageManager().getApplicationInfo( packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e(decodeString(161, encodedData[132], encodedData[132] | 16), decodeString(148, encodedData[1], -4+encodedData[1]) + packageName);
            return null;
        }
        if(appInfo == null){
            Log.e(decodeString(161, encodedData[132], encodedData[132] | 16), decodeString(seed | 81, encodedData[1], encodedData[43]) + packageName);
            return null;
        } else {
            return WorkSourceCompat.createWorkSource(appInfo.uid, packageName);
        }
    }

	private static Method findAddMethod() {
		Method method = null;
		// The lookup runs only from Jelly Bean MR2 on; below that the handle stays null.
		if(AndroidVersion.isAtLeastJellyBeanMr2())try {
			method = WorkSource.class.getMethod(decodeString(125,
					encodedData[111], encodedData[111] | 32), int.class,
					String.class);
		} catch (final Exception ex) {
		}
		return method;
	}

	private static Method findGetNameMethod() {
		Method method = null;
		// Uses the same Jelly Bean MR2 gate as findAddMethod.
		if(AndroidVersion.isAtLeastJellyBeanMr2())try {
			method = WorkSource.class
					.getMethod(decodeString(encodedData[43], encodedData[11],
							encodedData[109]), int.class);
		} catch (final Exception ex) {
		}
		return method;
	}

	private static Method findGetUidMethod() {
		Method method = null;
		try {
			// There is no version gate here; a failed lookup just leaves null.
			method = WorkSource.class.getMethod(
					decodeString(seed | 161, encodedData[11], 41), int.class);
		} catch (final Exception ex) {
		}
		return method;
	}

	private static Method findSizeMethod() {
		Method method = null;

		try {
			method = WorkSource.class.getMethod(decodeString(
					-encodedData[3], encodedData[43], -encodedData[3]),
					new Class[0]);
		} catch (final Exception ex) {
		}
		return method;
	}

	private static Method findSetMethod() {
		Method method = null;
		try {
			// Looks up the same method name as findAddMethod but with a single int parameter, for
			// use when the two-argument form is absent.
			method = WorkSource.class.getMethod(decodeString(125,
					encodedData[111], encodedData[111] | 32), int.class);
		} catch (final Exception ex) {
		}
		return method;
	}

}
