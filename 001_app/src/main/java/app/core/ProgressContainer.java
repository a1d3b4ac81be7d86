package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds the premium wizard's buy button and, while a purchase is being checked, a progress
 * spinner in its place; the spinner takes the colour of the page shown.
 */
public class ProgressContainer extends FrameLayout {
    private final ProgressBar progress;
    private boolean loading;

    public ProgressContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != progress) {
                child.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setProgressTint(int colorResId) {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorResId)));
        }
    }
}
