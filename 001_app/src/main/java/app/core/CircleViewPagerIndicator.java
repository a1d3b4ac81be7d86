/*
 * Draws one filled circle per page of a ViewPager, centred horizontally, and draws the current
 * page's circle a second time in the fill colour. setViewPager reads the page count and current
 * item from the pager and registers this view as its page change listener. From then on,
 * onPageSelected updates currentPage and redraws. Radius, spacing and both colours come from
 * styled attributes, with resource values as defaults. Until a pager is attached, pageCount is 0,
 * so the view measures to zero size and draws nothing.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dorrarex.kit.R;

public class CircleViewPagerIndicator
        extends View implements ViewPager.OnPageChangeListener {

    /**
     * The attached pager, compared in setViewPager so that repeated calls with the same instance
     * do nothing.
     */
    private ViewPager viewPager;
    private final Paint indicatorPaint;
    private final Paint selectedPaint;
    private int radius;
    private float spacing;
    /**
     * Read once in setViewPager. Because a repeat call with the same pager returns early, later
     * adapter changes are not picked up through it.
     */
    private int pageCount;
    private int currentPage;

    public CircleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public CircleViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        indicatorPaint = new Paint();
        selectedPaint = new Paint();

        // defStyle is passed as the default style attribute, so theme-level styling applies before
        // falling back to the resource defaults below.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CircleViewPagerIndicator,
                defStyle, 0);

        Resources res = getResources();

        final int defaultIndicatorRadius =
                res.getDimensionPixelSize(R.dimen.kl_indicator_radius);
        final int defaultIndicatorSpacing =
                res.getDimensionPixelSize(R.dimen.kl_indicator_span);
        final int defaultIndicatorColor =
                res.getColor(R.color.kl_indicator_color);
        final int defaultIndicatorFillColor =
                res.getColor(R.color.kl_indicator_fill_color);

        radius = styledAttrs.getDimensionPixelSize(
                R.styleable.CircleViewPagerIndicator_klIndicatorRadius, defaultIndicatorRadius);
        // Read as whole pixels but stored as a float. It is the gap between the edges of
        // neighbouring circles, since centres lie 2 * radius + spacing apart.
        spacing =
                styledAttrs.getDimensionPixelSize(R.styleable.CircleViewPagerIndicator_klIndicatorSpan,
                        defaultIndicatorSpacing);

        final int indicatorColor =
                styledAttrs.getColor(R.styleable.CircleViewPagerIndicator_klIndicatorColor,
                        defaultIndicatorColor);

        final int indicatorFillColor =
                styledAttrs.getColor(R.styleable.CircleViewPagerIndicator_klIndicatorFillColor,
                        defaultIndicatorFillColor);
        // Recycled once every value has been read. The typed array must not be used after this.
        styledAttrs.recycle();

        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStyle(Paint.Style.FILL);

        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(indicatorFillColor);
        selectedPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        currentPage = i;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = measureWidth(widthMeasureSpec);
        final int height = measureHeight(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }

        int indicatorWidth = getIndicatorWidth();
        // The row starts half the free width in from the left, plus one radius to reach the first
        // centre. Example: width 100, 3 pages, radius 5 and spacing 10 give indicatorWidth 51 and
        // centerOffset (100 - 51) / 2 + 5 = 29, so the centres are 29, 49 and 69.
        int centerOffset = (getWidth() - indicatorWidth) / 2 + radius;

        // The y coordinate shared by every circle's centre: half the view height.
        int top = getHeight() / 2;
        int x = centerOffset;

        for (int i = 0; i < pageCount; i++) {
            // The float product is cast to int, which truncates any fractional part of the centre
            // position.
            final int center = (int) (x + i * (2 * radius + spacing));

            canvas.drawCircle(center, top, radius, indicatorPaint);

            if (i == currentPage) {
                // Drawn over the base circle at the same radius, so the fill colour fully covers
                // it.
                canvas.drawCircle(center, top, radius, selectedPaint);
            }
        }
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager == viewPager) {
            return;
        }

        // Without an adapter there is no page count, so this throws IllegalStateException before
        // any field changes.
        if (viewPager.getAdapter() == null) {
            byte key;
            throw new IllegalStateException(decodeString(key = encodedBytes[25], key, key).intern());
        }

        pageCount = viewPager.getAdapter().getCount();
        currentPage = viewPager.getCurrentItem();

        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);

        invalidate();
    }

    /**
     * EXACTLY takes the parent's size. Otherwise the result is the row width plus horizontal
     * padding, clamped to the limit under AT_MOST. With no pages it returns 0 in every mode,
     * EXACTLY included.
     */
    private int measureWidth(int measureSpec) {
        if (pageCount == 0) {
            return 0;
        }

        int result = 0;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int indicatorWidth = getIndicatorWidth();

            result = getPaddingLeft() + getPaddingRight() + indicatorWidth;

            if (specMode == View.MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        if (pageCount == 0) {
            return 0;
        }

        int result = 0;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // One diameter plus vertical padding plus one pixel, matching the extra pixel added in
            // getIndicatorWidth.
            result = getPaddingTop() + getPaddingBottom() + (2 * radius) + 1;
            if (specMode == View.MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int getIndicatorWidth() {
        // pageCount diameters, plus pageCount - 1 gaps, plus one pixel. The float spacing makes
        // the sum a float, which the cast truncates. For 3 pages, radius 5 and spacing 10: 30 + 20
        // + 1 = 51.
        return (int) (2 * pageCount * radius + (pageCount - 1) * spacing + 1);
    }

    private static final byte[] encodedBytes = { 43, -6, 41, 95, -22, 1, -21, 36, -20, -9, -1, -16, 79, -80, -11, -1, -4, 81, -75, 4, -24, 14, 66, -68, -6, 0, -18, -7, 12, -16 };
    private static int seed = 56;

    // Decodes a string stored in encodedBytes.
    private static String decodeString(int valueKey, int offsetKey, int lengthKey) {
        final byte[] data = encodedBytes;
        int dataIndex = 3 - offsetKey * 4;
        int value = valueKey * 2 + 86;
        int length = 27 - lengthKey * 2;
        int outIndex = 0;

        final byte[] result = new byte[length];
        if (data == null) {
            value = value + -length - 3;
        }

        // The first output byte is the starting value. Each following byte is the previous one
        // minus the next table byte minus 3, until length bytes have been written.
        while (true) {
            int current = outIndex;
            dataIndex++;
            outIndex++;
            result[current] = (byte) value;
            if (outIndex == length) {
                // The String constructor taking a high byte of 0 turns each byte into one char
                // whose upper byte is zero.
                return new String(result, 0);
            }
            value = value + -data[dataIndex] - 3;
        }
    }

}
