/*
 * Numeric code keypad view that inflates its keypad layout into itself and routes every key press
 * through one click listener to a PinPadListener. setListener must be called first: it stores the
 * listener and performs the first inflation, which already calls the listener. The layout is
 * rebuilt only when the screen orientation changes, which replaces the input field and hint view.
 * showHint swaps in an HTML hint, clears the input and attaches a watcher that is given the
 * previous hint.
 */
package app.core;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvania.R;

public class PinPadView extends LinearLayout {
    private PinPadListener listener;
    private EditText codeInput;
    private TextView hintView;
    /**
     * Starts at -1 so the first inflateForOrientation call always inflates, because Android
     * orientation values are never negative.
     */
    private int orientation = -1;
 
    public PinPadView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    
    public PinPadView(Context context) {
        this(context, null);
    }
    
    /**
     * The listener must be stored before inflating, because inflation calls listener.setEnabled
     * and the key handler calls the listener too.
     */
    public void setListener(PinPadListener listener) {
    	this.listener = listener;
    	inflateForOrientation();
    }
    
	public EditText getCodeInput() { return codeInput; }
	
	public TextView getHintView() { return hintView; }

    public void inflateForOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        // Rebuilding on each orientation change discards the old EditText, so any digits typed
        // before a rotation are not carried over.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            removeAllViews();
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(sb(m[27], -m[12], m[20]).intern());
            inflater.inflate(R.layout.kis_enter_code, this, true);
            this.codeInput = (EditText)findViewById(R.id.CodeText);
            hintView = (TextView) findViewById(R.id.TextEnterCode);
            // One listener serves every key; each button's view tag tells the key apart.
            KeyClickListener l = new KeyClickListener();
            findViewById(R.id.EraseBtn).setOnClickListener(l);
            findViewById(R.id.Button00).setOnClickListener(l);
            findViewById(R.id.activity_button).setOnClickListener(l);
            findViewById(R.id.Button02).setOnClickListener(l);
            findViewById(R.id.Button03).setOnClickListener(l);
            findViewById(R.id.Button04).setOnClickListener(l);
            findViewById(R.id.Button05).setOnClickListener(l);
            findViewById(R.id.Button06).setOnClickListener(l);
            findViewById(R.id.Button07).setOnClickListener(l);
            findViewById(R.id.Button08).setOnClickListener(l);
            findViewById(R.id.Button09).setOnClickListener(l);
            findViewById(R.id.ButtonMenu).setOnClickListener(l);
            findViewById(R.id.ButtonEnter).setOnClickListener(l);
            // Each inflation leaves the listener disabled and the field unfocused; enabling again
            // is left to the listener.
            listener.setEnabled(false);
            codeInput.clearFocus();
        }
    }
    
    class KeyClickListener implements OnClickListener {
    	
        @Override
        public void onClick(View view) {
            playFeedback();
            String text = (String) view.getTag();
            // Tags must be numeric strings; a missing or non-numeric tag makes Integer.valueOf
            // throw NumberFormatException. Tag "7" appends a digit, "10" erases, "11" opens the
            // menu, "12" submits.
            int value = Integer.valueOf(text);
            EditText editText = getCodeInput();

            if (value < 10) {
                editText.append(text);
                listener.onInputChanged(editText.getText().toString());
            } else if (value == 10) {
                Editable editable = editText.getText();
                if (editable != null) {
                    int length = editable.length();
                    if (length > 0) {
                        // Removes only the last character: "123" becomes "12" and the listener
                        // receives "12". Empty input is left alone and sends no callback.
                        editable.delete(length - 1, length);
                        listener.onInputChanged(editable.toString());
                    }
                }
            } else if (value == 11) {
                listener.onMenu();
            } else if (value == 12) {
                Editable editable = editText.getText();
                // Only a null Editable shows the toast; empty text is still submitted as "".
                if (editable == null) {
                    showToast(R.string.str_enter_code_toast);
                } else {
                	String code = editable.toString();
                	listener.onSubmit(code);
                }
            }
        }
    }
    
    private void playFeedback() {
        // 0 is the standard click sound and 1 the virtual-key haptic constant.
        playSoundEffect(0);
        performHapticFeedback(1);
    }
    
    public void showToast(int msgResourceId) {
        Toast.makeText(getContext(), msgResourceId, Toast.LENGTH_LONG).show();
    }
    
    public void setPassword(String password) {
    	codeInput.setText(password);
    }
    
    /**
     * Returns early if the current hint already contains this message, so repeated calls neither
     * clear the input again nor stack another text watcher. Otherwise the message is wrapped with
     * two table-built strings and rendered as HTML.
     */
    public void showHint(int messageId) {
    	TextView head = getHintView();
    	Context context = getContext();
    	String hint = new StringBuilder().append(sb(m[39], -m[31], m[0]).intern()).append(context.getString(messageId)).append(sb(m[20], m[20], m[0]).intern()).toString();
        String oldHint = head.getText().toString();
        if (oldHint.contains(context.getString(messageId))) return;
        head.setText(Html.fromHtml(hint));

        EditText password = getCodeInput();
        // Clearing the field, then sending "" and onReset, keeps the listener's view of the input
        // in step with the empty field.
        password.setText("");
        listener.onInputChanged("");
        listener.onReset();
        // Each accepted hint adds one more watcher to the same EditText.
        password.addTextChangedListener(new HintTextWatcher(this, head, oldHint, password));
    }
    
    /**
     * Builds i2 + 4 characters starting from 108 - 48*i3; each following character subtracts the
     * next table entry plus 8, reading from index 38 - 7*i1 + 1 onward.
     */
    private static String sb(int i1, int i2, int i3) {	
		byte buf[] = new byte[i2 + 4];	
		byte a[] = m;	
		int b = 38 - 7 * i1;
		int k = 108 - 48 * i3;
		if (a == null) {
			k = b + -buf.length - 8;
		}
		for (int i =0;;i++) {
			b++;
			buf[i] = (byte) k;	
			if (i == buf.length - 1) break;		
			k +=  -a[b] - 8;	
		}											
		return new String (buf, 0);
	}
    
    private static final byte m[] = new byte[]{1, 124, 80, 99, -50, -17, -7, -14, 76, -75, -20, -5, -11, -11, 45, 19, -9, -75, -8, 38, 0, -16, 0, 6, -36, 3, -32, 2, -14, -7, 13, -18, -13, 0, -14, 3, -27, 7, -21, 5, -59, 28};
	
	private static int opCode = 133;
}
