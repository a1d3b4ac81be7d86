/*
 * Compound view that shows a number with a quantity-aware caption over a background image, plus an
 * optional cross stripe. Styled attributes set the two backgrounds and the caption plural.
 * Integer.MAX_VALUE means "no value": it hides the caption, swaps to the no-value background and
 * blanks the number. reset() puts the view into that state and hides the stripe, and init() calls
 * it so a new view starts empty.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.R;

public class CounterView extends LinearLayout
{
	/**
	 * Drawable used while a real value is shown; 0 leaves the background untouched.
	 */
	private int valueBackgroundRes;
	/**
	 * Drawable used in the no-value state; callers may change it, and the change shows on the next
	 * reset() or setValue(MAX_VALUE).
	 */
	private int noValueBackgroundRes;
	/**
	 * Plurals resource for the caption; 0 means the caption text is never set.
	 */
	private int captionResId;
	private TextView valueText;
	private ImageView backgroundView;
	private TextView captionText;
	private View crossStripe;


	private static final byte[] encodedData = {71, 75, -103, -43, -12, 23, -11, 5, -2, -22, 9, 4, -9, 5, -12, 18, -16, 12};
	private static int unusedSeed = 45;
	public CounterView(Context context)
	{
		super(context);
		valueBackgroundRes = 0;
		noValueBackgroundRes = 0;
		captionResId = 0;
		init(context);
	}

	public CounterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		valueBackgroundRes = 0;
		noValueBackgroundRes = 0;
		captionResId = 0;
		// The Counter styleable indexes are read as 2 = value background, 1 = no-value background,
		// 0 = caption plurals, each defaulting to 0.
		TypedArray typedArr = context.obtainStyledAttributes(attrs, com.evvania.R.styleable.Counter);
		valueBackgroundRes = typedArr.getResourceId(2, 0);
		noValueBackgroundRes = typedArr.getResourceId(1, 0);
		captionResId = typedArr.getResourceId(0, 0);
		typedArr.recycle();
		init(context);
	}

	private void init(Context context)
	{
		((LayoutInflater) context.getSystemService(decode(0, 0, 0).intern())).inflate(R.layout.counter_control, this, true);
		valueText = (TextView)findViewById(R.id.remaining);
		captionText = (TextView)findViewById(R.id.remainingCaption);
		backgroundView = (ImageView)findViewById(R.id.background);
		crossStripe = findViewById(R.id.cross_stripe);

		// Sets a caption for quantity 0 up front. It stays hidden until a real value arrives,
		// because reset() follows.
		if (captionResId != 0)
		{
			captionText.setText(getResources().getQuantityString(captionResId, 0));
		}
		reset();
	}

	public void setNoValueBackground(int background)
	{
		noValueBackgroundRes = background;
	}

	public void reset()
	{
		// Integer.MAX_VALUE is the "no value" sentinel that setValue checks for.
		setValue(0x7fffffff);
		setCrossStripeVisible(false);
	}

	public void setValue(int value)
	{
		// The sentinel branch never touches the caption text, so the last caption remains but is
		// hidden.
		if (value == 0x7fffffff)
		{
			DisplayUtils.hide(captionText);

			if (noValueBackgroundRes != 0)
			{
				backgroundView.setBackgroundResource(noValueBackgroundRes);
			}

			valueText.setText("");
		}
		else
		{
			if (captionResId != 0)
			{
				// The plural form follows the value, for example quantity 1 versus 5.
				captionText.setText(getResources().getQuantityString(captionResId, value));
			}

			DisplayUtils.show(captionText);
			if (valueBackgroundRes != 0)
			{
				backgroundView.setBackgroundResource(valueBackgroundRes);
			}
			// Concatenating with an empty string turns the int into its decimal text.
			valueText.setText(value + "");
		}
	}

	public void setCrossStripeVisible(boolean visible)
	{
		crossStripe.setVisibility(visible ? VISIBLE : GONE);
	}

	// Decodes an obfuscated string stored in encodedData
	private static String decode(int start, int base, int lengthKey) {
        // Builds a string byte by byte. Length is lengthKey*4+15 and the first byte is base*3+108.
        // Each later byte is the previous one plus data[index] plus 1, reading from index
        // 4-start*4 onward. new String(bytes, 0) makes each byte a char in the 0–255 range. The
        // call (0,0,0) gives 15 bytes starting at index 4.
        int value = base * 3 + 108;
        byte[] data = encodedData;
        int index = 4 - start * 4;
        int length = lengthKey * 4 + 15;
        int pos = 0;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + index++ + 1;
        }
        while (true) {
            result[pos] = (byte) value;
            if (pos == last) {
                return new String(result, 0);
            }
            pos++;
            byte b = data[index];
            index++;
            value = value + b + 1;
        }
    }
}
