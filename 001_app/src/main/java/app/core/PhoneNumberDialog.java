/*
 * Lets the user view and change a phone number kept in a settings object under the account id,
 * then saves it and posts a change event. newInstance stores the id in the arguments. onCreate
 * reads the id back and fetches the settings, so it must run before onCreateDialog, which prefills
 * the input from them. Only the positive button writes the typed text, saves and posts
 * AntiTheftSimWatchInfoChanged.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.evvania.R;
import com.evvania.antitheft.AntiTheftBusEventType;

public class PhoneNumberDialog extends TrackedActivity implements DialogInterface.OnClickListener
{
	public static final String TAG = PhoneNumberDialog.class.getSimpleName();
	private EditText phoneInput;
	/**
	 * Source bytes for decodeString: after the starting byte, each entry read sets the step to the
	 * next character.
	 */
	private static final byte[] stringTable = { 27, -110, 114, -36, -52, 8,
		-15, 80, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6, -3, 5,
		-10, -2, 6, 3, -23, 11, -18, -3, 8, -8, 4 };
	private int accountId;
	private static int tableSeed = 153;
	private TypedSettings lookupKey;
	
	public static PhoneNumberDialog newInstance(int accountId)
	{
		PhoneNumberDialog result = new PhoneNumberDialog();
		Bundle args = new Bundle();
		// This is the same decodeString call as in onCreate, so the key written here is the one
		// read back there.
		args.putInt(decodeString(-stringTable[9], (-stringTable[9])-1, -stringTable[9]).intern(), accountId);
		result.setArguments(args);
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments == null)
		{
			// Reached when the dialog was built without arguments, for instance without going
			// through newInstance.
			throw new IllegalStateException(decodeString(stringTable[9]+1, -stringTable[9], (-stringTable[9])-1).intern());
		}
		accountId = arguments.getInt(decodeString(-stringTable[9], (-stringTable[9])-1, -stringTable[9]).intern(), 0);
		lookupKey = OptionRegistry.getNetOptions();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.KLTheme_Light_DarkActionBar);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_antitheft_phone_number, null);
		phoneInput = (EditText) dialogView.findViewById(R.id.phone_number);
		// The stored value is cast to CharSequence, so a value of any other type throws
		// ClassCastException here.
		phoneInput.setText((CharSequence) lookupKey.getValue(accountId));
		AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
		builder.setMessage(R.string.str_phone_number_title);
		builder.setView(dialogView);
		// A null listener means cancel just closes the dialog without saving.
		builder.setNegativeButton(R.string.str_activation_cancel_button, null);
		builder.setPositiveButton(R.string.str_save_button, this);
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			lookupKey.setValue(accountId, phoneInput.getText().toString());
			lookupKey.saveAll();
			AppRoot.getSettings().post(AntiTheftBusEventType.AntiTheftSimWatchInfoChanged.newEvent());
		}
	}
	
	@Override
	public String getTrackingPath()
	{
		return getString(R.string.sn_antitheft_edit_phone);
	}

	private static String decodeString(int lengthSeed, int indexSeed, int valueSeed)
	{
		// Each output byte is the previous one plus -table[index]-3, wrapping within byte range.
		// With lengthSeed 1 the string has 13 characters, and new String(out, 0) maps each byte to
		// one char from U+0000 to U+00FF.
		byte value = (byte)(65 + 47 * valueSeed);
		byte[] table = stringTable;
		int index = 20 - indexSeed * 17;
		int length = 18 - lengthSeed * 5;
		byte[] out = new byte[length];
		int pos = 0;
		int last = length - 1;
		if (table == null)
		{
			value += -index - 3;
		}

		while (true)
		{
			++index;
			out[pos] = value;
			if (pos == last)
			{
				break;
			}
		
			value += (-table[index] - 3);
			++pos;
		}

		return new String(out, 0);
	}
}
