/*
 * Builds Android button backgrounds as a StateListDrawable holding one rounded, bottom-to-top
 * gradient shape per button state. createFromJson parses a JSON array of color strings and hands
 * the colors to createStateDrawable, which reads three colors per state in stateSets order. A
 * private decode routine rebuilds message text and the built-in color strings from a byte table.
 * Bad input never escapes createFromJson: it returns null instead, and logs only when the colors
 * themselves are rejected.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.evvania.kmsshared.KMSLog;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public final class ButtonDrawables {
    /**
     * Byte table read by decode, where each output character equals the previous one minus the
     * next byte here.
     */
    private static final byte[] dataBytes = {49, -91, 81, 34, -13, -2, -3, -2, 3, -13, -20, -10, -1, -2, 2, -2, 2, -2, 5, -8, -3, 7, 1, 68, -84, 5, 79, -80, 15, -17, -1, 14, 69, -67, -12, 3, -3, -3, -1, 83, -26, -20, -10, -4, 1, -1, 1, -1, 1, -20, -10, 16, -16, 8, 7, -15, -1, -31, 9, -9, 9, -9, 9, -14, -5, 1, 2, -3, 6, -33, 19, -19, 19, -19, 19, -13, -2, -2, -2, 3, -15, -33, 12, -12, 12, -12, 12, -15, -18, 2, 17, -18, -2, -16, -2, -14, 18, -19, 12, -20, -10, 16, -1, -5, 5, -7, -12, -13, -2, -7, 3, -1, -15, -13, -2, -6, -10, 11, 6, -20, -10, 17, 0, -8, 3, -2, 7, -13, -2, -6, -11, 12, 0, -14, -3, -2, -13, 12, -15, -20, -10, 17, -4, -3, -1, 2, 4, -34, 1, -1, 1, -1, 1, -15, 2, -8, 7, -8, 2, -20, -10, 15, -18, 2, 17, -18, -2, -15, -18, 11, 8, -17, -3, -20, -10, -3, 3, -3, 3, -3, 3, -30, 14, -14, 14, -14, 14, -13, -4, -3, -1, 2, 4, -67, -12, 3, -3, -3, -1, -14, -1, -5, 5, -7, -12, -13, -2, -15, 0, 8, 1, -33, 3, -3, 3, -3, 3, -13, -2, -4, -14, 15, -14, -14, -16, 8, 7, -15, -1, -14, -21, 5, 9, -10, -1, -34, 3, -7, 13, 5, -1, 69, -65, -19, 84, -76, 7, 4, -18, -1, 84, -22, -9, 9, -9, 9, -9, -31, -2, 2, -2, 2, -2};

    /**
     * Read only by the static color array initializers, which combine it with constants to form
     * decode offsets.
     */
    private static int seed = 164;

    private static final int[] pressedState = new int[]{android.R.attr.state_pressed};
    /**
     * A negative attribute id means the state is absent, so this set matches views that are not
     * enabled.
     */
    private static final int[] disabledState = new int[]{-android.R.attr.state_enabled};
    private static final int[] enabledFocusedPressedState = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused, android.R.attr.state_pressed};
    private static final int[] enabledState = new int[]{android.R.attr.state_enabled};
    /**
     * Order matters twice: StateListDrawable picks the first set that matches the view's state,
     * and createStateDrawable reads colors in this same order, so entries 0 to 2 are pressed, 3 to
     * 5 disabled, 6 to 8 the third set and 9 to 11 enabled.
     */
    private static final int[][] stateSets = new int[][] {
            pressedState,
            disabledState,
            enabledFocusedPressedState,
            enabledState
    };

    /**
     * Used as the log tag when createFromJson rejects a color list.
     */
    private static final String simpleName = ButtonDrawables.class.getSimpleName();
    /**
     * Twelve colors, three per entry of stateSets (stroke, gradient start, gradient end), exactly
     * the count createStateDrawable requires.
     */
    private static final int[] colorsOne = new int[]{
            Color.parseColor(decode(dataBytes[90], seed | 0x12, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], dataBytes[90] | 0xec, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], 40, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[28], 118, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[28], 138, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[28], 138, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], 144, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], 130, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], 52, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], dataBytes[32] + 1, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], dataBytes[32] + 1, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], 150, -dataBytes[33]))
    };

    /**
     * Same twelve-entry, three-per-state layout as colorsOne.
     */
    private static final int[] colorsTwo = new int[] {
            Color.parseColor(decode(dataBytes[90], 194, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], 124, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], 104, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[28], 158, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[28], 208, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[28], 98, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], 90, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], 28, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], seed, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], 58, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], dataBytes[3], -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], 170, -dataBytes[33]))
    };

    /**
     * Same twelve-entry, three-per-state layout as colorsOne.
     */
    private static final int[] colorsThree = new int[] {
            Color.parseColor(decode(dataBytes[90], dataBytes[68], -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], 200, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], seed | 0x18, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[28], seed | 0x53, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[28], dataBytes[244], -dataBytes[33])),
            Color.parseColor(decode(dataBytes[28], 216, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], -dataBytes[245], -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], 200, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], 176, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], dataBytes[122], -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], 46, -dataBytes[33])),
            Color.parseColor(decode(dataBytes[90], 110, -dataBytes[33]))
    };

    private ButtonDrawables() {
    }

    /**
     * BOTTOM_TOP puts colorStart at the bottom edge and colorEnd at the top; the radius applies to
     * all four corners and width is the stroke thickness in pixels.
     */
    public static Drawable createRoundedDrawable(float radius, int width, int strokeColor, int colorStart, int colorEnd) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colorStart, colorEnd});
        drawable.setCornerRadius(radius);
        drawable.setStroke(width, strokeColor);
        return drawable;
    }

    public static Drawable createStateDrawable(Context context, int[] colors) {
        // Four state sets times three colors gives a minimum of 12; entries past the twelfth are
        // ignored. A shorter array throws IllegalArgumentException, which createFromJson catches
        // and logs.
        if (colors.length < 3 * stateSets.length) {
            // The message places the required count, 12, between two decoded text fragments.
            throw new IllegalArgumentException(decode(dataBytes[21], 0 - dataBytes[251], 0 - dataBytes[251]) + 3 * stateSets.length + decode(dataBytes[90], 64, 70));
        } else {
            Resources resources = context.getResources();
            // getDimensionPixelSize rounds the dimension to whole pixels, so the radius is always
            // an integral value.
            float radius = (float)resources.getDimensionPixelSize(com.evvania.R.dimen.button_corner_radius);
            int widthPress = resources.getDimensionPixelSize(com.evvania.R.dimen.button_stroke_width_pressed);
            int widthNope = resources.getDimensionPixelSize(com.evvania.R.dimen.button_stroke_width_normal);
            StateListDrawable buttonDrawable = new StateListDrawable();
            int i = 0;

            // Each state takes three colors: stroke, gradient start, gradient end.
            for (int[] stateSet : stateSets) {
                // Only the pressed set gets the thicker pressed stroke; every other state uses the
                // normal width.
                int width = Arrays.equals(stateSet, pressedState) ? widthPress : widthNope;
                // i advances by three per state, so the k-th set reads colors[3k] through
                // colors[3k+2]; for example, the fourth (enabled) set reads 9, 10 and 11.
                int border = colors[i++];
                int innerTop = colors[i++];
                int innerBottom = colors[i++];
                Drawable drawable = createRoundedDrawable(radius, width, border, innerTop, innerBottom);
                buttonDrawable.addState(stateSet, drawable);
            }

            return buttonDrawable;
        }
    }

    public static Drawable createFromJson(Context context, String json) {
        // A null or empty string returns null before any parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            try {
                JSONArray array = new JSONArray(json);
                int[] colors = new int[array.length()];

                for (int i = 0; i < array.length(); ++i) {
                    // Color.parseColor throws IllegalArgumentException for strings it cannot read,
                    // and that exception lands in the same handler as an array that is too short.
                    colors[i] = Color.parseColor(array.getString(i));
                }

                return createStateDrawable(context, colors);
            } catch (JSONException e) {
                return null;
            } catch (IllegalArgumentException e) {
                // The log line is a decoded prefix followed by the raw JSON, so the rejected input
                // can be seen in the log.
                String det = decode(dataBytes[122], dataBytes[122] | 0xef, dataBytes[122]);
                KMSLog.error(simpleName, det + json);
                return null;
            }
        }
    }

    // Rebuilds an obfuscated string from the offset table.
    private static String decode(int lengthShift, int indexShift, int valueShift) {
        // The result has 24 - lengthShift characters. The first is 102 - valueShift, and table
        // reads start at 257 - indexShift. For example, lengthShift 20 gives four characters and
        // consumes three table bytes.
        int value = 102 - valueShift;
        int pos = 0;
        int index = 256 - indexShift;
        byte[] table = dataBytes;
        int length = 24 - lengthShift;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + -last;
        }
        while (true) {
            result[pos] = (byte) value;
            // pos is compared before it is incremented, so the loop stops right after writing
            // index last and fills exactly length bytes.
            if (pos++ == last) {
                // This String constructor uses each byte as the low eight bits of a char with a
                // zero high byte; intern makes equal results share one instance.
                return new String(result, 0).intern();
            }
            index++;
            value += -table[index];
        }
    }
}
