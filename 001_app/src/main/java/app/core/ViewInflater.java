/*
 * Turns layout tag names into views during inflation. The context is optionally swapped for the
 * parent's and then for a theme-wrapped one. Known widget tags map to their compat implementations
 * through a hash code switch that string equality confirms. The compared tag strings, a class
 * prefix and log text come from decodeName, which rebuilds them from a static byte table. Other
 * tags are built reflectively only when the context was changed, using constructors cached by
 * name. Null is returned whenever no view was built.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import android.support.v4.util.ArrayMap;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import java.lang.reflect.Constructor;
import java.util.Map;

public class ViewInflater {
    /**
     * The (Context, AttributeSet) parameter list that each reflectively created view must declare
     * as a public constructor.
     */
    static final Class<?>[] constructorSignature = new Class[]{Context.class, AttributeSet.class};
    /**
     * Reused argument array, filled just before a constructor call and cleared afterwards so no
     * context stays referenced. It is shared per instance, so one inflater must not create views
     * on several threads at once.
     */
    private final Object[] constructorArgs = new Object[2];
    private static int decodeKey = 227;
    /**
     * Static cache keyed by the tag name as written, shared by all instances; ArrayMap is not
     * synchronized.
     */
    private static final Map<String, Constructor<? extends View>> constructorCache = new ArrayMap<>();
    /**
     * Source table for decodeName; some of its entries also serve as decodeName arguments.
     */
    private static final byte[] lookupBytes = new byte[]{101, -111, -2, 124, 18, 20, -3, -29, 20, -3, 19, -12, -3, 19,
            41, -8, 9, -10, -39, 53, 0, -4, -43, 45, -1, 4, -3, -6, 16, -14, -16, 18, 20, -3, -29, 20, -3, 19, 14, -9,
            15, -2, -5, -4, -53, 74, -13, -4, 4, -1, 16, -69, 16, 1, -53, 59, -11, -2, 9, -7, -68, 74, 11, -82, 79, 2,
            9, -86, 69, 2, 12, 3, -12, -1, -1, 20, -14, 0, -53, -13, 49, 29, -6, -3, 19, -13, -68, 78, 3, 8, -16, -68,
            85, -4, -78, 86, -1, -9, 6, -6, -70, 66, 14, -9, 15, -2, -5, -4, -41, 59, -11, -2, 9, -7, -68, 74, 6, 6, 2,
            -14, -3, 4, -53, 53, 0, -4, -43, 45, -1, 4, -3, -6, 16, -14, -16, 18, 20, -3, -29, 20, -3, 19, 16, 20, -10,
            6, -6, -36, 32, 18, 30, -6, 6, 1, -8, 14, 52, 0, 1, -4, 0, 38, -2, -1, 9, -5, 0, -15, 18, 20, -3, -29, 20,
            -3, 19, 10, -10, 19, 1, 48, 1, -44, 45, -1, 4, -14, 20, -29, 20, -3, 19, -45, 38, -7, 7, -10, 20, -14, 14,
            38, -2, -1, 9, -40, 46, 10, 16, 4, 6, 7, -44, 52, 0, 1, -4, 0, 32, 6, 12, -31, 18, 20, -3};

    /**
     * The parent's context is used when inheritContext is set and a parent exists, then wrapped
     * when either theme flag is set. originalContext keeps the input so the fallback can tell
     * whether the context changed.
     */
    public final View createView(View parent, String name, Context context, AttributeSet attrs, boolean inheritContext, boolean themeContext, boolean themeSupport) {
        Context originalContext = context;
        if (inheritContext && parent != null) {
            context = parent.getContext();
        }
        if (themeContext || themeSupport) {
            context = themifyContext(context, attrs, themeContext, themeSupport);
        }
        int viewType = -1;
        // The hash picks a single candidate and equals confirms it, so a different name with the
        // same hash leaves viewType at -1.
        switch (name.hashCode()) {
            case -1946472170:
                if (name.equals(decodeName(-lookupBytes[42], lookupBytes[45], lookupBytes[4] - 1))) {
                    viewType = 7;
                    break;
                }
                break;
            case -1455429095:
                if (name.equals(decodeName(lookupBytes[62], 55, lookupBytes[65]))) {
                    viewType = 4;
                    break;
                }
                break;
            case -1346021293:
                if (name.equals(decodeName(lookupBytes[5] + 1, 202, lookupBytes[70]))) {
                    viewType = 6;
                    break;
                }
                break;
            case -938935918:
                if (name.equals(decodeName(lookupBytes[25], lookupBytes[25] | 208, lookupBytes[10]))) {
                    viewType = 9;
                    break;
                }
                break;
            case -339785223:
                if (name.equals(decodeName(lookupBytes[71], lookupBytes[101], lookupBytes[4]))) {
                    viewType = 1;
                    break;
                }
                break;
            case 776382189:
                if (name.equals(decodeName(lookupBytes[194], lookupBytes[175], lookupBytes[4] - 1))) {
                    viewType = 3;
                    break;
                }
                break;
            case 1413872058:
                if (name.equals(decodeName(lookupBytes[28], lookupBytes[28] | 77, lookupBytes[20]))) {
                    viewType = 5;
                    break;
                }
                break;
            case 1601505219:
                if (name.equals(decodeName(lookupBytes[25], lookupBytes[4] - 1, lookupBytes[65]))) {
                    viewType = 2;
                    break;
                }
                break;
            case 1666676343:
                if (name.equals(decodeName(lookupBytes[25], lookupBytes[20], lookupBytes[25]))) {
                    viewType = 0;
                    break;
                }
                break;
            case 2001146706:
                if (name.equals(decodeName(lookupBytes[65], lookupBytes[55] + 1, lookupBytes[53]))) {
                    viewType = 8;
                    break;
                }
                break;
        }
        // Each slot is the tag whose hash code the switch above matched (0 EditText, 1 Spinner, 2
        // CheckBox, 3 RadioButton, 4 CheckedTextView, 5 AutoCompleteTextView, 6
        // MultiAutoCompleteTextView, 7 RatingBar, 8 Button, 9 TextView).
        switch (viewType) {
            case 0:
                return new AppCompatEditText(context, attrs);
            case 1:
                return new AppCompatSpinner(context, attrs);
            case 2:
                return new AppCompatCheckBox(context, attrs);
            case 3:
                return new AppCompatRadioButton(context, attrs);
            case 4:
                return new AppCompatCheckedTextView(context, attrs);
            case 5:
                return new AppCompatAutoCompleteTextView(context, attrs);
            case 6:
                return new AppCompatMultiAutoCompleteTextView(context, attrs);
            case 7:
                // The RatingBar slot builds this package's TiledRatingBar rather than a support
                // library class.
                return new TiledRatingBar(context, attrs);
            case 8:
                return new AppCompatButton(context, attrs);
            case 9:
                return new AppCompatTextView(context, attrs);
            default:
                // Reflective creation is tried only when inheritance or theming replaced the
                // context; otherwise null is returned.
                if (originalContext != context) {
                    return createViewFromTag(context, name, attrs);
                }
                return null;
        }
    }

    private View createViewFromTag(Context context, String name, AttributeSet attrs) {
        // When the name equals one decoded tag, the class name is read from an element attribute
        // instead. If that attribute is absent the null name fails in the try block and null is
        // returned.
        if (name.equals(decodeName(lookupBytes[20], lookupBytes[20] | 205, lookupBytes[19]))) {
            name = attrs.getAttributeValue(null, decodeName(lookupBytes[53], lookupBytes[14], decodeKey & 62));
        }
        View view;
        try {
            this.constructorArgs[0] = context;
            this.constructorArgs[1] = attrs;
            // 46 is the code of '.', so a name with no dot has the decoded prefix put in front of
            // it.
            if (-1 == name.indexOf(46)) {
                view = instantiateView(context, name, decodeName(lookupBytes[62], 178, lookupBytes[148]));
            } else {
                view = instantiateView(context, name, null);
            }
            // The array is cleared on every exit path, including the rethrown Throwable below.
            this.constructorArgs[0] = null;
            this.constructorArgs[1] = null;
            return view;
        } catch (Exception e) {
            this.constructorArgs[0] = null;
            this.constructorArgs[1] = null;
            return null;
        } catch (Throwable th) {
            this.constructorArgs[0] = null;
            this.constructorArgs[1] = null;
            throw th;
        }
    }

    /**
     * On a cache miss the class is loaded through the context's class loader under the prefixed
     * name. An Exception such as a class that is not a View or has no matching constructor yields
     * null, while Errors still propagate.
     */
    private View instantiateView(Context context, String name, String prefix) {
        Constructor<? extends View> constructor = constructorCache.get(name);
        try {
            if (constructor == null) {
                constructor = context.getClassLoader().loadClass(prefix != null ? prefix + name : name).asSubclass(View.class).getConstructor(constructorSignature);
                // The key omits the prefix, so a bare name maps to one constructor whatever prefix
                // first loaded it.
                constructorCache.put(name, constructor);
            }
            // setAccessible is applied on each call, whether the constructor came from the cache
            // or was just loaded.
            constructor.setAccessible(true);
            return (View) constructor.newInstance(this.constructorArgs);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks for android:theme when useAndroidTheme is set. If none is found and useAppTheme is
     * set, it falls back to the app theme attribute and logs a message when that one is found. The
     * context is kept when no id is found or when it is already a support ContextThemeWrapper with
     * the same id; otherwise a new wrapper is made.
     */
    private static Context themifyContext(Context context, AttributeSet attrs, boolean useAndroidTheme, boolean useAppTheme) {
        TypedArray a = context.obtainStyledAttributes(attrs, android.support.v7.appcompat.R.styleable.View, 0, 0);
        int themeId = 0;
        if (useAndroidTheme) {
            themeId = a.getResourceId(android.support.v7.appcompat.R.styleable.View_android_theme, 0);
        }
        if (useAppTheme && themeId == 0) {
            themeId = a.getResourceId(android.support.v7.appcompat.R.styleable.View_theme, 0);
            if (themeId != 0) {
                Log.i(decodeName(lookupBytes[4] - 1, lookupBytes[161] - 1, lookupBytes[20]), decodeName(-lookupBytes[60], 164, lookupBytes[148]));
            }
        }
        // The TypedArray is recycled once the ids are read, as obtainStyledAttributes requires.
        a.recycle();
        return (themeId == 0 || ((context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == themeId)) ? context : new ContextThemeWrapper(context, themeId);
    }

    // Decodes a string from the byte table.
    private static String decodeName(int length, int index, int value) {
        // Writes length+4 bytes starting from value+65. Each later byte adds table[cursor]-1 to
        // the previous one, with reads starting at offset 216-index, and bytes wrap on overflow.
        byte[] table = lookupBytes;
        int pos = 0;
        int size = length + 4;
        int current = value + 65;
        int cursor = 215 - index;
        byte[] result = new byte[size];
        if (table == null) {
            current = current + size - 1;
        }

        while (true) {
            cursor++;
            result[pos++] = (byte) current;
            if (pos == size) {
                // Interning makes equal decoded strings share one instance.
                return new String(result, 0).intern();
            }

            current = current + table[cursor] - 1;
        }

    }
}
