/*
 * Draws a text label in the leading margin of the first line the span covers. The label is the
 * number given at construction followed by a suffix from decode. The span reserves no indent
 * itself. SpanTagHandler attaches one per closed item, so three items get labels starting with 1,
 * 2 and 3.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class LabelLeadingMarginSpan implements LeadingMarginSpan {
    private static final byte[] ENCODED = {4, 66, -93, 114, 0};
    private static int seed = 67;
    private String label;

    public LabelLeadingMarginSpan(int n) {
        this.label = n + LabelLeadingMarginSpan.decode(LabelLeadingMarginSpan.ENCODED[4], LabelLeadingMarginSpan.ENCODED[4], LabelLeadingMarginSpan.ENCODED[4]).intern();
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Reserves no width, so the label is drawn into whatever margin other spans provide.
        return 0;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Called once per line; comparing the span start with the line start limits drawing to the
        // span's first line.
        if (((Spanned)text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            // Style is switched to FILL for the text and restored afterwards, so the caller's
            // paint keeps its style.
            p.setStyle(Paint.Style.FILL);
            Rect bounds = new Rect();
            p.getTextBounds(this.label, 0, this.label.length(), bounds);
            // Drawn at x 0 on the line's baseline, whatever the x and dir arguments say.
            c.drawText(this.label, 0, this.label.length(), 0.0f, baseline, p);
            p.setStyle(style);
        }
    }

    // Rebuilds an obfuscated string constant from ENCODED.
    private static String decode(int valueKey, int lengthKey, int positionKey) {
        int value = 46 - 3 * valueKey;
        byte[] source = ENCODED;
        int index = -1;
        int length = 2 + 2 * lengthKey;
        int position = positionKey * 4 + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            ++position;
            value = last + -value - 14;
        }
        // Each step subtracts the next table byte plus fourteen. The result has 2 plus twice
        // lengthKey bytes.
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
