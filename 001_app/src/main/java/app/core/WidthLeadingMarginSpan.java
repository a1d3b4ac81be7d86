/*
 * Reserves a leading margin as wide as its label and draws nothing in it. The label is the given
 * number followed by a suffix from decode, measured with the paint passed in. SpanTagHandler uses
 * this to indent a block by its final item count.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;

public class WidthLeadingMarginSpan implements LeadingMarginSpan {
    private static final byte[] ENCODED = {35, -7, 78, 5, 0};
    private static int seed = 49;
    private Paint paint;
    private String label;

    public WidthLeadingMarginSpan(TextPaint textPaint, int n) {
        this.paint = textPaint;
        this.label = n + WidthLeadingMarginSpan.decode(WidthLeadingMarginSpan.ENCODED[4], WidthLeadingMarginSpan.ENCODED[4], WidthLeadingMarginSpan.ENCODED[4]).intern();
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // measureText returns a float that the cast truncates, so 23.7 pixels becomes 23.
        return (int)this.paint.measureText(this.label);
    }

    /**
     * Draws nothing, so only the reserved width has any effect.
     */
    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
    }

    // Rebuilds an obfuscated string constant from ENCODED.
    private static String decode(int lengthKey, int positionKey, int valueKey) {
        int index = -1;
        int value = valueKey * 4 + 46;
        int length = lengthKey * 3 + 2;
        byte[] source = ENCODED;
        int position = positionKey * 4 + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = value + -position++ - 14;
        }
        // Each step subtracts the next table byte plus fourteen. The output has 2 plus three times
        // lengthKey bytes, read from 4 plus four times positionKey.
        do {
            ++index;
            result[index] = (byte) value;
            if (index == last) break;
            byte delta = source[position];
            ++position;
            value = value + -delta - 14;
        } while (true);
        return new String(result, 0);
    }
}
