/*
 * Text watcher that reformats an editable into upper-case groups joined by a separator. On each
 * change it removes every match of a decoded regular expression, upper-cases the rest, and inserts
 * the separator at fixed intervals. The result is written back only if it differs. That write-back
 * fires the watcher again, and skipNextChange makes that nested call a no-op.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;

public class GroupingTextWatcher implements TextWatcher
{
	private final int groupSize;
	private final String separator;
	/**
	 * Set just before this watcher edits the text itself, and cleared by the nested callback that
	 * edit triggers.
	 */
	private boolean skipNextChange;


	private static final byte[] encodedData = {49, -108, 3, 17, 7, 7, 62, -67, 67, 30, -35, 52, 13, -2, -26, -21, 42, -13};
	private static int unusedSeed = 182;
	public GroupingTextWatcher(int groupSize, String separator)
	{
		skipNextChange = false;
		this.groupSize = groupSize;
		this.separator = separator;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if (!skipNextChange)
		{
			// The decoded string is used by replaceAll as a regex, not as a literal.
			String removablePart = decode(0, 0, 0).intern();
			String cur = s.toString().replaceAll(removablePart, "").toUpperCase();
			StringBuilder groupedValue = new StringBuilder(cur);
			// The loop reads the grown length each pass, so the inserted separators count toward
			// the interval. With groupSize 5 and "-", "ABCDEFGHI" becomes "ABCD-EFGH-I". A
			// one-character separator therefore leaves groupSize-1 characters per group.
			for (int i = groupSize - 1; i < groupedValue.length(); i += groupSize)
			{
				groupedValue.insert(i, separator);
			}
			String result = groupedValue.toString();
			// Without this equality check, writing back identical text would loop the callback
			// forever.
			if (!result.equals(s.toString()))
			{
				skipNextChange = true;
				s.replace(0, s.length(), result);
			}
		}
		else
		{
			skipNextChange = false;
		}
	}


	// Decodes an obfuscated string stored in encodedData
	private static String decode(int lengthKey, int start, int base) {
        // Builds a 15-byte string when lengthKey is 0. The first byte is base*4+91, and each later
        // byte is the previous one minus data[index] plus 10. Reading starts at index start*3+4.
        int length = lengthKey * 2 + 15;
        int pos = -1;
        int index = start * 3 + 4;
        byte[] data = encodedData;
        int value = base * 4 + 91;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previous = index;
            index++;
            value = previous + -last + 10;
        }
        while (true) {
            pos++;
            result[pos] = (byte) value;
            if (pos == last) {
                return new String(result, 0);
            }
            byte b = data[index];
            index++;
            value = value + -b + 10;
        }
    }
}
