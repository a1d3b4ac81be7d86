/*
 * Holds one resolved set of text properties for a TextView and applies them. The constructor calls
 * the four abstract getters once and caches the results, so changes behind the getters after
 * construction are not seen by an existing instance. A null text or background and an
 * Integer.MIN_VALUE color or size mean leave that property of the view as it is.
 */
package app.core;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

public abstract class TextStyle {

    private CharSequence text = null;
    private int textColor = Integer.MIN_VALUE;
    private int textSize = Integer.MIN_VALUE;
    private Drawable background = null;

    /**
     * These are virtual calls made before any subclass constructor body runs, so overrides must
     * not read subclass instance fields.
     */
    public TextStyle() {
        this.text = getText();
        this.textColor = getTextColor();
        this.textSize = getTextSize();
        this.background = getBackground();
    }

    @SuppressLint("NewApi")
    public void applyTo(TextView textView) {
        if (textView != null) {
            if (text != null) {
                textView.setText(text);
            }

            if (textColor != Integer.MIN_VALUE) {
                textView.setTextColor(textColor);
            }

            if (textSize != Integer.MIN_VALUE) {
                // setTextSize(float) uses scaled pixels, so the int is widened and read as sp.
                textView.setTextSize(textSize);
            }

            if (background != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView.setBackground(background);
                } else {
                    textView.setBackgroundDrawable(background);
                }
            }
        }
    }

    /**
     * Maps null and any string that Color.parseColor rejects to the MIN_VALUE marker, so a bad
     * color leaves the view's color unchanged instead of throwing.
     */
    protected int parseColor(String color) {
        try {
            return color != null ? Color.parseColor(color) : Integer.MIN_VALUE;
        } catch (IllegalArgumentException e) {
            // Color format invalid
            return Integer.MIN_VALUE;
        }
    }

    protected abstract CharSequence getText();

    protected abstract int getTextColor();

    protected abstract int getTextSize();

    protected abstract Drawable getBackground();
}
