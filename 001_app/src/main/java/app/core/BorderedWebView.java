/*
 * Draws a web view that counts its first four hardware-accelerated frames and, on API 19 or lower,
 * clips them to an empty rectangle. After that, or on a software canvas, it draws normally with a
 * one-pixel inset border.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BorderedWebView extends WebView {
    private int drawCount;
    private final Paint borderPaint = new Paint();

    public BorderedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(-2960686);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * AgreementListView checks this to decide whether to draw its highlight and whether to hold
     * back a selection.
     */
    public boolean canDrawHardware() {
        return isHardwareAccelerated() && drawCount < 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas.isHardwareAccelerated() && canDrawHardware()) {
            if (Build.VERSION.SDK_INT <= 19) {
                canvas.clipRect(0, 0, 0, 0);
            }
            super.onDraw(canvas);
            drawCount++;
        } else {
            super.onDraw(canvas);
            canvas.drawRect(1.0f, 1.0f, getMeasuredWidth() - 1, getMeasuredHeight() - 1, borderPaint);
        }
    }
}
