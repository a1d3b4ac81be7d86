/*
 * Handles two custom tags during Html parsing to build labelled, indented blocks. An opening outer
 * tag leaves a zero-length OffsetSpan mark. Each inner item appends decoded text and marks its
 * start with a MarkerSpan. When the item closes, that range becomes a LabelLeadingMarginSpan
 * numbered from the block's running count. Closing the outer tag swaps its mark for a
 * WidthLeadingMarginSpan sized to the final count's label. Open marks are found by taking the last
 * span of their class.
 */
package app.core;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

import org.xml.sax.XMLReader;

public class SpanTagHandler implements Html.TagHandler {
    private static final byte[] ENCODED = {6, -29, -128, -10, 0, 0};
    private static int seed = 126;
    /**
     * Paint handed to each WidthLeadingMarginSpan, which measures its label with it to size the
     * indent.
     */
    private TextPaint paint;

    public SpanTagHandler(TextPaint textPaint) {
        this.paint = textPaint;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Tag names are compared case-insensitively against two decoded strings; any other tag is
        // ignored.
        if (decode(ENCODED[4], 1 + ENCODED[4], 1 + ENCODED[4]).intern().equalsIgnoreCase(tag)) {
            toggleStyle(opening, output);
        } else if (decode(3, ENCODED[4], 1 + ENCODED[4]).intern().equalsIgnoreCase(tag)) {
            updateSpan(opening, output);
        }
    }

    private void toggleStyle(boolean opening, Editable output) {
        if (opening) {
            SpanTagHandler.markStart(output, new OffsetSpan());
            return;
        }
        this.endOffsetSpan(output);
    }

    private static void updateSpan(boolean opening, Editable output) {
        if (opening) {
            // The same decoded text is appended twice. appendShrunkChar shrinks the last character
            // of the second copy to one fifth size, and the item's mark is then placed after both.
            output.append(SpanTagHandler.decode(101, 1, SpanTagHandler.ENCODED[4]).intern());
            SpanTagHandler.appendShrunkChar(output);
            SpanTagHandler.markStart(output, new MarkerSpan());
            return;
        }
        // Requires an open OffsetSpan from an enclosing outer tag; without one, getLast returns
        // null and reading offset throws NullPointerException.
        OffsetSpan offsetSpan = (OffsetSpan)SpanTagHandler.getLast((Spanned)output, OffsetSpan.class);
        // The label is the running count plus one, and the count is then incremented, so items in
        // one block get 1, 2, 3 in closing order.
        SpanTagHandler.endSpan(output, MarkerSpan.class, new LabelLeadingMarginSpan(offsetSpan.offset + 1));
        ++offsetSpan.offset;
    }

    private static void appendShrunkChar(Editable output) {
        output.append(SpanTagHandler.decode(101, 1, SpanTagHandler.ENCODED[4]).intern());
        output.setSpan(new RelativeSizeSpan(0.2f), output.length() - 1, output.length(), 17);
    }

    private static void markStart(Editable output, Object span) {
        int length = output.length();
        // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE, which keeps a zero-length span at its position
        // while text is appended there.
        output.setSpan(span, length, length, 17);
    }

    private static void endSpan(Editable output, Class<?> cls, Object replacement) {
        int length = output.length();
        Object marker = SpanTagHandler.getLast((Spanned)output, cls);
        int start = output.getSpanStart(marker);
        output.removeSpan(marker);
        // An empty item, whose start equals the current length, gets no replacement span, though
        // its marker is still removed. Flag 18 is SPAN_INCLUSIVE_INCLUSIVE.
        if (start != length) {
            output.setSpan(replacement, start, length, 18);
        }
    }

    private void endOffsetSpan(Editable editable) {
        int length = editable.length();
        OffsetSpan offsetSpan = (OffsetSpan)SpanTagHandler.getLast((Spanned)editable, OffsetSpan.class);
        // Starts one character after the mark, leaving the block's first character outside the
        // indent.
        int start = 1 + editable.getSpanStart(offsetSpan);
        editable.removeSpan(offsetSpan);
        if (start != length) {
            // Width comes from the final count: a block of twelve items is indented by the
            // measured width of the label for 12.
            editable.setSpan(new WidthLeadingMarginSpan(this.paint, offsetSpan.offset), start, length, 18);
        }
    }

    private static Object getLast(Spanned spanned, Class<?> cls) {
        Object[] spans = spanned.getSpans(0, spanned.length(), cls);
        if (spans.length == 0) {
            return null;
        }
        return spans[-1 + spans.length];
    }

    // Rebuilds an obfuscated string constant from ENCODED.
    private static String decode(int valueKey, int positionKey, int lastIndex) {
        byte value = (byte)(111 - valueKey);
        byte position = (byte)(5 - positionKey);
        byte[] source = ENCODED;
        int index = 0;
        byte[] result = new byte[lastIndex + 1];
        if (source == null) {
            value = (byte)(value + -result.length - 3);
            ++position;
        }
        // Arithmetic is on bytes, so values wrap. Each next value is the previous minus the table
        // byte at position minus three. Reading starts at 5 minus positionKey, and the result
        // holds lastIndex + 1 bytes.
        do {
            result[index] = value;
            if (++index == result.length) {
                return new String(result, 0);
            }
            value = (byte)(value + (-source[position]) - 3);
            ++position;
        } while (true);
    }

    static class OffsetSpan {
        /**
         * Number of items closed so far inside this block; starts at zero.
         */
        private int offset;

        private OffsetSpan() {
        }
    }

    static class MarkerSpan {
        private MarkerSpan() {
        }
    }

}
