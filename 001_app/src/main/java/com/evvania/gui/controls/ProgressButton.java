package com.evvania.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The screens' large button: a background view (styled by ProgressButtonStyler) under its text;
 * it tells an observer when its size changes (the dialogs anchored to it move with it).
 */
public class ProgressButton extends FrameLayout {

    /** Told each time the button's size changes. */
    public interface SizeChangeedObserver {
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }

    private final View backgroundView;
    private final TextView textView;
    private SizeChangeedObserver observer;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundView = new View(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Asks for no room of its own: it fills the size the text gives the button.
                setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            }
        };
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
    }

    public TextView getTextView() {
        return textView;
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setSizeChangeObserver(SizeChangeedObserver observer) {
        this.observer = observer;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (observer != null) {
            observer.onSizeChanged(width, height, oldWidth, oldHeight);
        }
    }
}
