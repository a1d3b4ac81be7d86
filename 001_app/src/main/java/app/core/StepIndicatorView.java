/*
 * Draws a centred row of dot bitmaps, one for each wizard step, and uses a different bitmap for
 * the current step. The constructor picks the bitmap pair from an emulator check and the screen
 * size class, then fixes width, height and spacing from the active dot. setStepsCount and
 * setCurrentStep control what onDraw paints. In the layout editor no bitmaps are loaded and
 * drawing is skipped.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.evvania.R;

public class StepIndicatorView extends View {
    /**
     * Byte deltas read by decodeKey to build the system service name the constructor requests.
     */
    private static final byte[] ENCODED = new byte[]{89, -83, 17, 127, 13, -6, 9, -12, -9};
    private static int major = 231;
    private final BitmapDrawable activeDot;
    private final BitmapDrawable inactiveDot;
    private final int dotSpacing;
    private int stepCount;
    private int currentStep;
    private int dotWidth;
    private int dotHeight;

    public StepIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The final fields still need values here; the null activeDot makes onDraw return early.
        if (isInEditMode()) {
            dotSpacing = 0;
            activeDot = null;
            inactiveDot = null;
            return;
        }

        Resources resources = context.getResources();
        if (DeviceFeatures.isEmulator()) {
            activeDot = (BitmapDrawable) resources.getDrawable(R.drawable.dot_green);
            inactiveDot = (BitmapDrawable) resources.getDrawable(R.drawable.dot_green_tr);
        } else {
            Display display = ((WindowManager) getContext().getSystemService(decodeKey(-1, 0, 0).intern())).getDefaultDisplay();

            int screenSize = ScreenSizeClassifier.classifyScreen(display.getWidth(), display.getHeight());

            // Size classes 0 and 1 get the small dots and every other class gets the big ones.
            if (screenSize == 1 || screenSize == 0) {
                activeDot = (BitmapDrawable) resources.getDrawable(R.drawable.dot_grey_small);
                inactiveDot = (BitmapDrawable) resources.getDrawable(R.drawable.dot_grey_tr_small);
            } else {
                activeDot = (BitmapDrawable) resources.getDrawable(R.drawable.dot_grey_big);
                inactiveDot = (BitmapDrawable) resources.getDrawable(R.drawable.dot_grey_tr_big);
            }
        }

        // All sizes come from the active dot; the inactive dot's size is never checked.
        dotWidth = activeDot.getIntrinsicWidth();
        dotHeight = activeDot.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();
        // Spacing is dot width plus 10dp, for example a 20px dot at density 1.5 gives 20+15=35px.
        dotSpacing = dotWidth + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                resources.getDisplayMetrics());
    }

    /**
     * Negative counts are ignored, and since nothing is invalidated the new count shows on the
     * next redraw.
     */
    public void setStepsCount(int stepCount) {
        if (stepCount < 0)
            return;

        this.stepCount = stepCount;
    }

    public void setCurrentStep(int currentStep) {
        // Accepts 0..stepCount, so the step count must be set first; 0 highlights no dot because
        // onDraw compares against currentStep-1.
        if (currentStep < 0 || currentStep > stepCount)
            return;

        this.currentStep = currentStep;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The width follows the parent's spec size, while the height is always the dot height plus
        // vertical padding.
        int desiredHeight = dotHeight;
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (activeDot == null)
            return;

        // Centres the row, for example width 300, spacing 35 and 4 steps gives (300-140)/2=80; a
        // row wider than the view starts at 0.
        int x = (getMeasuredWidth() - dotSpacing * stepCount) / 2;

        if (x <= 0)
            x = 0;

        int y = getPaddingTop();

        for (int i = 0; i < stepCount; i++) {
            // currentStep is one-based, so step 1 highlights index 0.
            Bitmap bitmap = i == currentStep - 1 ? activeDot.getBitmap() : inactiveDot.getBitmap();
            canvas.drawBitmap(bitmap, x + dotSpacing * i, y, null);
        }
    }

    // Decodes a string stored in ENCODED.
    private static String decodeKey(int offset, int length, int seed) {
        int position = 0;
        // Builds length*4+6 bytes: the first is 119-seed*4, and each next one subtracts the next
        // delta plus 1; the pre-increment makes the first read come from offset+5.
        int index = offset + 4;
        int value = 119 - seed * 4;
        byte[] data = ENCODED;
        int size = length * 4 + 6;
        byte[] result = new byte[size];
        if (data == null)
            value = -index + size - 1;

        while (true) {
            ++index;
            result[position++] = (byte) value;
            if (position == size)
                return new String(result, 0);

            int delta = data[index];
            value = -delta + value - 1;
        }
    }
}
