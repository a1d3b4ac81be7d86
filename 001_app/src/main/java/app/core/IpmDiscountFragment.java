/*
 * Shows a news item as a discount message. The title is shown as it is, and the summary is split
 * at a marker string into display text and a link. The text before the marker is shown with the
 * first match of a pattern drawn in the primary color and in bold. The text from the marker onward
 * becomes the URI that the discount button opens through DiscountClickListener. Both the marker
 * and the pattern are rebuilt by decodeString from ENCODED_LABELS each time they are needed.
 */
package app.core;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IpmDiscountFragment extends NewsFragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_show_bby_message, container, false);
        TextView titleTextView = (TextView) view.findViewById(R.id.bby_message_title);
        titleTextView.setText(getNewsItem().title);
        TextView summaryTextView = (TextView) view.findViewById(R.id.bby_message_summary);
        String summaryText = extractPrefix(getNewsItem().summary);
        Pattern pattern = Pattern.compile(decodeString(markerIndex - 1, markerIndex - 1, markerIndex - 1).intern());
        Matcher matcher = pattern.matcher(summaryText);
        int start = 0;
        int end = 0;
        // Only the first match is highlighted; with no match, start and end both stay 0, so the
        // two spans cover an empty range.
        if (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
        }
        Spannable wordToSpan = new SpannableStringBuilder(summaryText);
        wordToSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kis_primary_color)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(new StyleSpan(Typeface.BOLD),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        summaryTextView.setText(wordToSpan);
        String url = extractSuffix(getNewsItem().summary);
        View discountButton = view.findViewById(R.id.get_discount);
        discountButton.setOnClickListener(new DiscountClickListener(this, url));
        return view;
    }

    private String extractSuffix(String summary) {
        String marker = decodeString(ENCODED_LABELS[18], ENCODED_LABELS[18], ENCODED_LABELS[18]).intern();
        // The result starts with the marker itself and runs to the end. The summary must contain
        // the marker, since indexOf's -1 would make substring throw
        // StringIndexOutOfBoundsException.
        return summary.substring(summary.indexOf(marker), summary.length());
    }

    private String extractPrefix(String summary) {
        String marker = decodeString(ENCODED_LABELS[18], ENCODED_LABELS[18], ENCODED_LABELS[18]).intern();
        // With no marker present, substring(0, -1) throws instead of returning text.
        return summary.substring(0, summary.indexOf(marker));
    }

    private static final byte[] ENCODED_LABELS =
            {27, -125, -24, 8, -8, 32, -22, 4, 21, -17, -9, 23, -23, -56, 56, 8, -57, 12, 0, -4, 3};

    private static int markerIndex = 2;

    // Builds a string from the encoded byte table
    private static String decodeString(int valueKey, int offsetKey, int lengthKey) {
        int index = 0;
        int position = 16 - offsetKey * 13;
        int value = 104 - valueKey * 13;
        byte[] data = ENCODED_LABELS;
        int length = lengthKey * 9 + 5;
        byte[] result = new byte[length];
        if (data == null) {
            value = position + value;
        }
        // Each pass stores value as the next byte and then adds the next table entry, reading
        // ENCODED_LABELS from position + 1 upward. A string of length n therefore reads n - 1
        // entries, and the table must reach that far.
        while (true) {
            int current = index;
            index++;
            result[current] = (byte) value;
            if (index == length) {
                // The String(byte[], int hibyte) constructor with hibyte 0 turns each byte into
                // the char of its unsigned value, 0 to 255, without any charset decoding.
                return new String(result, 0);
            }
            position++;
            value += data[position];
        }
    }

}
