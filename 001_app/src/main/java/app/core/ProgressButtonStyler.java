/*
 * Asks its subclass once, at construction, for a background drawable and a TextStyle, then copies
 * them onto a ProgressButton's text view and background view each time apply is called.
 */
package app.core;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.evvania.gui.controls.ProgressButton;

public abstract class ProgressButtonStyler {

    private Drawable background;
    private TextStyle textStyle;

    /**
     * Abstract methods run here before any subclass field is assigned, so implementations must not
     * rely on instance state.
     */
    public ProgressButtonStyler() {
        this.background = getBackground();
        this.textStyle = getTextStyle();
    }

    @SuppressLint("NewApi")
    public void apply(ProgressButton button) {
        TextView textView = button.getTextView();
        View view = button.getBackgroundView();

        textStyle.applyTo(textView);
        if (background != null) {
            // setBackground exists from API 16; older devices use the deprecated
            // setBackgroundDrawable, which is why NewApi is suppressed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(background);
            } else {
                view.setBackgroundDrawable(background);
            }
        }
    }

    protected abstract TextStyle getTextStyle();
    protected abstract Drawable getBackground();
}
