/*
 * A TextView that grows to two lines when its text no longer fits on the last line. After each
 * normal measure, onMeasure checks whether the last layout line is ellipsized. If it is, the view
 * becomes multi-line with at most two lines, takes the text size from the theme's medium text
 * appearance, and measures again so the new settings decide the final size.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class EllipsizingTextView extends TextView {
    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();
        // There is no layout before text has been laid out, so nothing can be inspected yet.
        if (layout == null) {
            return;
        }

        int lines = layout.getLineCount();
        if (lines <= 0) {
            return;
        }

        // An ellipsis count above zero means characters were cut from the last visible line. For
        // example, a long title on one line shows "..." and is switched to two lines here.
        if (layout.getEllipsisCount(lines - 1) > 0) {
            setSingleLine(false);
            setMaxLines(2);

            // The attribute set is null, so values come only from the theme's textAppearanceMedium
            // or the TextAppearance_Medium style.
            TypedArray a = getContext().obtainStyledAttributes(null, android.support.v7.appcompat.R.styleable.TextAppearance,
                        android.R.attr.textAppearanceMedium, android.R.style.TextAppearance_Medium);

            int textSize = a.getDimensionPixelSize(android.support.v7.appcompat.R.styleable.TextAppearance_android_textSize, 0);
            // The default of 0 means the attribute is missing, and the current size is then kept.
            if (textSize != 0) {
                // textSize is already expressed in pixels
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            // TypedArray objects are pooled, so it must be recycled once the size has been read.
            a.recycle();

            // A second measure is needed because the earlier result used single-line settings.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
