/*
 * Wraps version-dependent View calls that are reached through reflection, plus two small helpers.
 * The static initializer looks up a declared View method that takes two Rects, only on API 18 and
 * above, and caches it in viewRectMethod. invokeRectMethod relies on that cache, while
 * invokeHiddenMethod looks up its method on every call. Method names and log texts come from
 * decodeString and encodedData, so the array's byte positions are tied to every call site.
 * Failures are logged at debug level instead of thrown, leaving callers unaware of them.
 */
package app.core;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.support.v4.view.ViewCompat;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewCompatHelper
{
    private static final byte[] encodedData = {25, -48, 41, -15, 43, 5, -10, -9, -69, 77, 0, 4, -85, 72, 4, 7, -8,
            -5, -7, -70, 76, -13, 9, -7, -23, 32, 3, -12, 5, -2, -14, 10, -39, 34, 10, -2, -33, 37, -7, 0, -16, 7, -23,
            17, 4, -11, 10, 7, -5, -13, 9, -7, -23, 32, 3, -12, 5, -2, -14, 10, -39, 34, 10, -2, -33, 37, -7, 0, -16, 7,
            -23, 17, 4, -11, 10, 7, -5, 43, 5, -10, -9, -69, 77, 0, 4, -85, 72, 4, 7, -8, -5, -7, -70, 66, 11, -3, 2, 4,
            -2, -16, -32, 34, 10, -34, 37, -7, 0, -16, 7, -23, 17, 4, -11, 10, 7, -5, 43, 5, -10, -9, -69, 77, 0, 4,
            -85, 69, 2, 4, -11, -69, 76, -9, 14, -13, 6, -12, -69, 76, -13, 9, -7, -23, 32, 3, -12, 5, -2, -14, 10, -39,
            34, 10, -2, -33, 37, -7, 0, -16, 7, -23, 17, 4, -11, 10, 7, -5, -70, -15, 46, 24, -73, 86, -19, 6, -1, -63,
            -1, -1, 43, 5, -10, -9, -69, 77, 0, 4, -85, 69, 2, 4, -11, -69, 76, -9, 14, -13, 6, -12, -69, 66, 11, -3, 2,
            4, -2, -16, -32, 34, 10, -34, 37, -7, 0, -16, 7, -23, 17, 4, -11, 10, 7, -5, -70, -15, 46, 24, -73, 86, -19,
            6, -1, -63, 18, -5, 17, -35, 30, -12, 2, 6, 11, -3, 2, 4, -2, -16, -32, 34, 10, -34, 37, -7, 0, -16, 7, -23,
            17, 4, -11, 10, 7, -5};
    private static int keySeed = 141;
    /**
     * It stays null below API 18 or when the lookup fails, and invokeRectMethod then does nothing.
     */
    private static Method viewRectMethod;

    static 
    {
        if (Build.VERSION.SDK_INT >= 18)
            try
            {
                // getDeclaredMethod only finds a method declared on View itself, not one inherited
                // by it; setAccessible below allows calling it even if it is not public.
                viewRectMethod = View.class.getDeclaredMethod(decodeString(236, 40, encodedData[25]), new Class[] { Rect.class, Rect.class });

                if (!viewRectMethod.isAccessible())
                {
                    viewRectMethod.setAccessible(true);
                }
            }
            catch (NoSuchMethodException e)
            {
                // The lookup failure is logged and not rethrown, so loading the class never fails
                // for this reason.
                Log.d(decodeString(228, 54, -encodedData[172]), decodeString(174, -encodedData[16], encodedData[10]));
            }
    }

    // Decodes a string stored in encodedData.
    private static String decodeString(int offset, int lengthKey, int valueKey)
    {
        // The result has 63 - lengthKey bytes and starts at valueKey + 67. Each later byte adds
        // (data[position] + 1), reading from offset + 4 onward. For example, lengthKey = 50 gives
        // 13 bytes. The result is interned.
        int index = -1;
        int length = 63 - lengthKey;
        byte[] data = encodedData;
        int value = valueKey + 67;
        int position = offset + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null)
        {
            value = last + position++ + 1;
        }

        while (true)
        {
            index++;
            result[index] = (byte)value;

            if (index == last)
            {
                return new String(result, 0).intern();
            }

            int step = data[position];
            position++;
            value = value + step + 1;
        }
    }

    public static int combineFlags(int flags, int otherFlags)
    {
        // Bitwise OR of the two masks, for example 0x1 | 0x4 gives 0x5; no bits are cleared.
        return flags | otherFlags;
    }

    public static void invokeRectMethod(View view, Rect rect1, Rect rect2)
    {
        // The second Rect is passed along with the first, so the cached method decides how each is
        // read or filled.
        if (viewRectMethod != null)
        {
            try
            {
                viewRectMethod.invoke(view, new Object[] { rect1, rect2 });
                return;
            }
            catch (Exception e)
            {
                Log.d(decodeString(228, 54, -encodedData[172]), decodeString(-encodedData[170], -encodedData[24], encodedData[10]), e);
            }
        }
    }

    public static void invokeHiddenMethod(View view)
    {
        // Below API 16 this does nothing.
        if (Build.VERSION.SDK_INT >= 16)
            try
            {
                // getMethod searches public methods of the view's runtime class, including
                // inherited ones, so subclasses can match. A null view throws NullPointerException
                // here, and that exception is not caught.
                Class viewClass = view.getClass();
                int i = encodedData[168] - 1;
                int j = encodedData[33];
                Method method = viewClass.getMethod(decodeString(i, j, j | 0x8), new Class[0]);

                if (!method.isAccessible())
                {
                    method.setAccessible(true);
                }

                method.invoke(view, new Object[0]);
                return;
            }
            catch (NoSuchMethodException e)
            {
                byte b = encodedData[10];
                Log.d(decodeString(228, 54, -encodedData[172]), decodeString(112, b, b));
                return;
            }
            catch (InvocationTargetException e)
            {
                Log.d(decodeString(228, 54, -encodedData[172]), decodeString(encodedData[10], encodedData[43], encodedData[10]), e);
                return;
            }
            catch (IllegalAccessException e)
            {
                Log.d(decodeString(228, 54, -encodedData[172]), decodeString(encodedData[10], encodedData[43], encodedData[10]), e);
            }
    }

    public static boolean isLayoutRtl(View view)
    {
        // A value of 1 is ViewCompat.LAYOUT_DIRECTION_RTL; any other direction counts as not
        // right-to-left.
        return ViewCompat.getLayoutDirection(view) == 1;
    }
}
