/*
 * Reads a side bar layout's XML attributes into a holder object. parse obtains the SideBarLayout
 * styled attributes, copies each one present into a fresh instance, recycles the TypedArray and
 * then validates that both the content and sliding view resource ids were supplied, throwing
 * otherwise. Absent attributes keep their defaults: no shadow, Left position and Push style. The
 * getters expose the parsed values, and setShadowSize is the only public mutator.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dorrarex.components.views.sidebar.SideBarSlidingViewPosition;
import com.dorrarex.components.views.sidebar.SideBarSlidingViewStyle;

public final class SideBarAttributes {
    private int shadowSize = 0;
    /**
     * -1 marks an id as not set; validate rejects an instance where this field or slidingViewResId
     * still holds it.
     */
    private int contentResId = -1;
    private int slidingViewResId = -1;
    private SideBarSlidingViewPosition position = SideBarSlidingViewPosition.Left;
    private SideBarSlidingViewStyle style = SideBarSlidingViewStyle.Push;

    private SideBarAttributes() {
    }

    public static SideBarAttributes parse(Context aContext, AttributeSet aAttrs) {
        SideBarAttributes attributes = new SideBarAttributes();
        TypedArray attributesTypedArray = aContext.obtainStyledAttributes(aAttrs, com.evvania.R.styleable.SideBarLayout);
        try {
            // Only attributes actually written in the XML are visited, so unspecified ones keep
            // their field defaults; getIndex yields a position within the SideBarLayout styleable
            // array, which the case labels match.
            for (int i = 0; i < attributesTypedArray.getIndexCount(); i++) {
                final int attr = attributesTypedArray.getIndex(i);
                switch (attr) {
                    case 0:
                        attributes.slidingViewResId = attributesTypedArray.getResourceId(attr, -1);
                        break;
                    case 1:
                        attributes.contentResId = attributesTypedArray.getResourceId(attr, -1);
                        break;
                    case 2:
                        // getById turns the stored int into an enum constant, and 0 is passed when
                        // the attribute has no int value.
                        attributes.style = SideBarSlidingViewStyle
                                .getById(attributesTypedArray.getInt(attr, 0));
                        break;
                    case 3:
                        attributes.shadowSize = attributesTypedArray.getDimensionPixelSize(attr, 0);
                        break;
                    case 4:
                        attributes.position = SideBarSlidingViewPosition
                                .getById(attributesTypedArray.getInt(attr, 0));
                        break;
                }
            }
        } finally {
            // Recycling in finally returns the TypedArray to the framework even if one of the
            // getters throws.
            attributesTypedArray.recycle();
        }
        // Validation runs after recycling, so a missing id is reported only once every present
        // attribute has been read.
        validate(attributes);
        return attributes;
    }

    private static void validate(SideBarAttributes attributes) {
        // Content is checked before the sliding view, so XML that lacks both ids reports the
        // content error.
        if (attributes.contentResId == -1)
            throw new IllegalArgumentException(decodeKey(keyBytes[4] + 1, keyBytes[22] - 1, keyBytes[22] - 1).intern());
        if (attributes.slidingViewResId == -1)
            throw new IllegalArgumentException(decodeKey(-keyBytes[22], keyBytes[22], keyBytes[22]).intern());
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
        // Rechecks the resource ids; an instance built by parse has already passed this check, so
        // it throws only if the ids were never set.
        validate(this);
    }

    public int getShadowSize() {
        return this.shadowSize;
    }

    public int getContentResId() {
        return this.contentResId;
    }

    public int getSlidingViewResId() {
        return this.slidingViewResId;
    }

    public SideBarSlidingViewPosition getPosition() {
        return position;
    }

    public boolean hasShadow() {
        // A size of zero or a negative size both count as no shadow.
        return this.shadowSize > 0;
    }

    public SideBarSlidingViewStyle getStyle() {
        return this.style;
    }

    private static final byte keyBytes[] = new byte[]
            {41, -25, 48, 45, 25, -3, -5, 5, 5, -7, -71, 86, -13, -4, 18, -87, 73, -5, -68, 77, 8, -2, 1, -84,
                    66, 3, -69, 83, -14, 15, -83, 20, 8, 5, -78, 86, -13, -4, 18, -87, 73, -5, -68, 77, 8, -2, 1, -84,
                    66, 3, -69, 83, -14, 15, -83,};

    private static int keySalt = 143;

    /**
     * Builds size*3+25 bytes. The first byte is seed*6+77, and each later byte adds the next table
     * entry, starting at position index+5. The bytes then become a String.
     */
    private static String decodeKey(int index, int size, int seed) {
        byte[] table = keyBytes;
        int value = seed * 6 + 77;
        int length = size * 3 + 25;
        int pos = -1;
        int cursor = index + 4;
        byte[] key = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + value;
        }
        while (true) {
            cursor++;
            pos++;
            key[pos] = (byte) value;
            if (pos == last) {
                break;
            }
            value += table[cursor];
        }

        return new String(key, 0);
    }
}
