/*
 * Inflated warning banner whose text comes from a styled resource id or a setter.
 * setMessageWithClickablePart makes the first occurrence of a pattern tappable through
 * ClickListenerSpan. If the text or pattern is blank or the pattern does not occur, the plain text
 * is shown.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.R;

public class WarningView extends LinearLayout
{
	private TextView messageView;


	private static final byte[] encodedData = {38, 6, 122, 22, -12, 23, -11, 5, -2, -22, 9, 4, -9, 5, -12, 18, -16, 12};
	private static int unusedSeed = 105;
	public WarningView(Context context)
	{
		super(context);
		init(context, 0);
	}

	public WarningView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Index 0 of the Caption styleable holds the text resource; 0 means no text is set.
		TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.Caption);
		int textResId = typedArr.getResourceId(0, 0);
		typedArr.recycle();
		init(context, textResId);
	}



	private void init(Context context, int labelResId)
	{
		((LayoutInflater) context.getSystemService(decode(0, 0, 0).intern())).inflate(R.layout.warning, this, true);
		messageView = (TextView) findViewById(R.id.warningText);

		// In edit mode the message resource is not resolved, so the layout's default text remains.
		if (isInEditMode())
		{
			return;
		}
		setMessage(labelResId);
	}

	/**
	 * A 0 id is ignored and leaves the current text; args fill the resource's format placeholders.
	 */
	public void setMessage(int textResId, Object... args)
	{
		if (textResId != 0)
		{
			String text = getContext().getString(textResId, args);
			messageView.setText(text);
		}
	}

	public void setMessage(String text)
	{
		// Null or empty text keeps the previous message instead of clearing it.
		if (!TextUtils.isEmpty(text))
		{
			messageView.setText(text);
		}
	}

	public void setMessageWithClickablePart(String text, String pattern, View.OnClickListener listener)
	{
		// In every fallback case the text is set as-is, so a null text is also passed through.
		if (ShieldTextHelper.isBlank(text) || ShieldTextHelper.isBlank(pattern) || !text.contains(pattern))
		{
			messageView.setText(text);
			return;
		}

		// Without LinkMovementMethod the TextView does not send taps to the ClickableSpan.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		messageView.setText(buildClickableText(text, pattern, listener), TextView.BufferType.SPANNABLE);
	}

	private static SpannableStringBuilder buildClickableText(String text, String pattern, View.OnClickListener listener)
	{
		SpannableStringBuilder content = new SpannableStringBuilder(text);
		// Only the first match is spanned, since indexOf returns the earliest index.
		int start = text.indexOf(pattern);
		int end = start + pattern.length();
		content.setSpan(new ClickListenerSpan(listener), start, end, 0);

		return content;
	}

	// Decodes an obfuscated string stored in encodedData
	private static String decode(int start, int lengthKey, int base) {
        // index is advanced before each read, so data is read from 4-start*2 onward. Length is
        // 15-lengthKey*2 and the first byte is 108-base*3, and each later byte is the previous one
        // plus data[index] plus 1.
        int index = 3 - start * 2;
        int length = 15 - lengthKey * 2;
        int pos = 0;
        int value = 108 - base * 3;
        byte[] data = encodedData;
        byte[] result = new byte[length];
        if (data == null) {
            value = index + value + 1;
        }
        while (true) {
            int current = pos;
            pos++;
            result[current] = (byte) value;
            if (pos == length) {
                return new String(result, 0);
            }
            index++;
            value = value + data[index] + 1;
        }
    }
}
