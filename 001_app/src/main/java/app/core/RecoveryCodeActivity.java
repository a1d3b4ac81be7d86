package app.core;

import android.support.v7.app.ActionBar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.Utils;

/**
 * Runs three stages: check a recovery code, enter a new PIN, then confirm it. On a match it
 * returns RESULT_OK with an extra holding the lock screen text.
 */
public class RecoveryCodeActivity extends CleanBundleActivity implements ReadyCheck, View.OnClickListener
{
	// Stage modes
	private static final int MODE_ENTER_RECOVERY_CODE = 1;
	private static final int MODE_CREATE_NEW_PASSWORD = 2;
	private static final int MODE_CREATE_NEW_PASSWORD_2 = 3;
	
	// Views
	private TextView createPinLabel;
	private TextView codeInput;
	private TextView restrictionText;
	private TextView summaryText;

	// State for config changes
	TextView errorText;
	private int mode;
	private String firstCode;
	FragmentRegistry presenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		// Starts at the first stage; restored state below can override it.
		mode = MODE_ENTER_RECOVERY_CODE;
		presenter = new FragmentRegistry(this, new RecoveryDialogFactory(this));
		ScreenUtils3.configureSecureWindow(this);
		super.onCreate(savedInstanceState);
		
		// UI setup 
		ActionBar actionBarController = getSupportActionBar();
		actionBarController.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.lock_screen_action_bar)));
		actionBarController.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.kms_lock_screen_new_recovery);

		
		// Click listeners
		findViewById(R.id.btnCheckRecoveryCode).setOnClickListener(this);
		findViewById(R.id.erase_btn).setOnClickListener(this);
		// All digit buttons share this listener, and onClick appends each button's tag.
		findViewById(R.id.Button01).setOnClickListener(this);
		findViewById(R.id.Button02).setOnClickListener(this);
		findViewById(R.id.Button03).setOnClickListener(this);
		findViewById(R.id.Button04).setOnClickListener(this);
		findViewById(R.id.Button05).setOnClickListener(this);
		findViewById(R.id.Button06).setOnClickListener(this);
		findViewById(R.id.Button07).setOnClickListener(this);
		findViewById(R.id.Button08).setOnClickListener(this);
		findViewById(R.id.Button09).setOnClickListener(this);
		findViewById(R.id.Button00).setOnClickListener(this);
		
		summaryText = (TextView) findViewById(R.id.recovery_summary_text);
		summaryText.setText(Html.fromHtml(getString(R.string.str_passw_recovery_action_summary), null, new SpanTagHandler(summaryText.getPaint())));
		summaryText.setMovementMethod(new LinkMovementMethod());
		createPinLabel = (TextView) findViewById(R.id.create_new_pin);
		restrictionText = (TextView) findViewById(R.id.recovery_restriction_text);
		restrictionText.setOnClickListener(new RestrictionClickListener(this));
		errorText = (TextView) findViewById(R.id.recovery_code_error);
		codeInput = (TextView) findViewById(R.id.editRecoveryCode);
		if (savedInstanceState != null)
		{
			// These four keys must match those written in onSaveInstanceState. The restored mode
			// picks the stage shown below.
			codeInput.setText(savedInstanceState.getString(decodeString(56 - 1, stringTable[100], stringTable[25])));
			errorText.setVisibility(savedInstanceState.getInt(decodeString(lockSeed | 0x3a, stringTable[100], stringTable[28])));
			mode = savedInstanceState.getInt(decodeString(stringTable[102], stringTable[100], stringTable[154]));
			firstCode = savedInstanceState.getString(decodeString(stringTable[154], stringTable[100], stringTable[160]));
		}		
			
		// The watcher is added after the restore, so restoring the text does not trigger it.
		CodeTextWatcher watcher = new CodeTextWatcher(this);
		codeInput.addTextChangedListener(watcher);
		switch (mode)
		{
		case MODE_CREATE_NEW_PASSWORD:
			showCreatePin();
			break;
		case MODE_CREATE_NEW_PASSWORD_2:
			showConfirm();
			break;
		// The first stage, and any unknown mode, hides the new PIN label and the restriction text.
		default:
			hideHints();
			break;
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.Button01:
			case R.id.Button02:
			case R.id.Button03:
			case R.id.Button04:
			case R.id.Button05:
			case R.id.Button06:
			case R.id.Button07:
			case R.id.Button08:
			case R.id.Button09:
			case R.id.Button00:
				// Each digit button's tag must be a String, or this cast throws
				// ClassCastException.
				codeInput.append((String) v.getTag());
				break;
			case R.id.erase_btn:
				// Erase removes only the last character; empty input is ignored.
				int len = codeInput.getText().length();
				if (len > 0)
				{
					Editable code = codeInput.getEditableText();
					code.delete(len - 1, len);
				}
				break;
			case R.id.btnCheckRecoveryCode:
				runStep(mode);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Keys must match those read in onCreate. firstCode is still null before the PIN stages.
		outState.putString(decodeString(56 - 1, stringTable[100], stringTable[25]), codeInput.getText().toString());
		outState.putInt(decodeString(lockSeed | 0x3a, stringTable[100], stringTable[28]), errorText.getVisibility());
		outState.putInt(decodeString(stringTable[102], stringTable[100], stringTable[154]), mode);
		outState.putString(decodeString(stringTable[154], stringTable[100], stringTable[160]), firstCode);
	}
	
	/**
	 * An unknown mode does nothing.
	 */
	private void runStep(int mode)
	{
		switch (mode)
		{
			case MODE_ENTER_RECOVERY_CODE:
				checkRecoveryCode();
				break;
			case MODE_CREATE_NEW_PASSWORD:
				checkFirstCode();
				break;
			case MODE_CREATE_NEW_PASSWORD_2:
				finishIfMatch();
				break;
		}		
	}
	
	private void hideHints()
	{
		createPinLabel.setVisibility(View.GONE);
		restrictionText.setVisibility(View.GONE);
	}
	
	private void showCreatePin()
	{
		prepareTitle();
		restrictionText.setVisibility(View.VISIBLE);
		summaryText.setVisibility(View.VISIBLE);
		summaryText.setText(R.string.recovery_code_activity_new_pin_text);
		createPinLabel.setText(R.string.recovery_code_activity_create_new_pin_text);
	}

	private void showConfirm()
	{
		prepareTitle();
		restrictionText.setVisibility(View.GONE);
		summaryText.setVisibility(View.GONE);
		createPinLabel.setText(R.string.recovery_code_activity_enter_one_more_time_text);
	}

	private void prepareTitle()
	{
		getSupportActionBar().setTitle(R.string.recovery_code_activity_action_bar_title);
		createPinLabel.setVisibility(View.VISIBLE);
	}

	/**
	 * A first entry of at least four digits, as the code prompts take, is accepted and the input is
	 * cleared for confirmation. A shorter one shows the length error and stays here.
	 */
	private void checkFirstCode()
	{
		firstCode = codeInput.getText().toString();
		if (firstCode.length() >= 4)
		{
			mode = MODE_CREATE_NEW_PASSWORD_2;
			codeInput.setText("");
			showConfirm();
		}
		else
		{
			errorText.setText(R.string.recovery_code_activity_wrong_code_length);
			errorText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On an empty entry, a mismatch or a failed reset, this goes back to the new PIN stage and
	 * shows the error that verifyCode set.
	 */
	private void finishIfMatch()
	{
		if (!verifyCode())
		{
			mode = MODE_CREATE_NEW_PASSWORD;
			showCreatePin();
			errorText.setVisibility(View.VISIBLE);
		}
		else
		{
			Intent result = new Intent();
			result.putExtra(decodeString(88, stringTable[154], -stringTable[6]), getString(R.string.recovery_code_activity_lock_screen_text));
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	}

	/**
	 * The password is saved before resetPassword runs. If resetPassword returns false, the user
	 * stays in the PIN stages.
	 */
	private boolean verifyCode()
	{
		String secondCode = codeInput.getText().toString();
		if (secondCode.length() == 0)
		{
			errorText.setText(R.string.recovery_code_activity_wrong_code_length);
			return false;
		}
		else if (!secondCode.equals(firstCode))
		{
			errorText.setText(R.string.recovery_code_activity_wrong_confirm_code);
			return false;
		}
		else
		{
			Utils.savePassword(secondCode);			
			if (!DeviceAdminHelper.resetPassword(this, secondCode))
			{
				errorText.setText(R.string.recovery_code_activity_change_password_exception);
				return false;
			}
			return true;
		}
	}

	/**
	 * Empty input is ignored silently. An invalid code only makes the error text visible and
	 * leaves its message unchanged.
	 */
	private void checkRecoveryCode() 
	{
		String code = codeInput.getText().toString();
		if (code.length() > 0)
		{
			if(Utils.isRecoveryCodeValid(code))
			{
				mode = MODE_CREATE_NEW_PASSWORD;
				codeInput.setText("");
				showCreatePin();
			}
			else
			{
				errorText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from request 1 finishes this screen with RESULT_OK too; other results are
		// ignored.
		if (requestCode == 1)
		{
			if(resultCode == RESULT_OK)
			{
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	
	@Override
	public boolean isReady()
	{
		return false;
	}
	
	@Override
	protected void onResume()
	{
		// The timer state is handled before super.onResume.
		ScreenLockTimer.handleState(this);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Volume keys are consumed, so they have no effect on this screen.
		if (ScreenUtils3.isVolumeKey(keyCode))
		{
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up finishes without setResult, so the caller gets RESULT_CANCELED.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
	public static Intent createIntent(Context context)
	{
		return new Intent(context, RecoveryCodeActivity.class);
	}

	private static final byte[] stringTable = { 73, 96, -70, 95, -22, -1, -15,
		-10, 14, -16, -10, 51, -47, 8, -4, 33, -37, -20, 8, -16, 10, -14, -8,
		72, -34, 9, -21, -4, 12, -16, -16, 25, -15, 8, -4, -22, -1, -15, -10,
		14, -16, -10, 51, -47, 8, -4, 33, -37, -20, 8, -16, 10, -14, -8, 72,
		-34, -5, 8, -4, -22, -1, -15, -10, 14, -16, -10, 51, -47, 8, -4, 33,
		-37, -20, 8, -16, 10, -14, -8, 72, -39, 10, -1, -15, -10, 14, -16,
		-10, -9, 25, -15, 8, -4, -36, -20, 10, 3, -5, 33, -38, -12, 1, -8,
		31, -38, 9, -11, 21, -19, -18, 10, -3, -12, 42, -37, -20, 8, -16, 10,
		-14, -8, 72, -71, 10, -17, -5, 6, -11, -3, 12, -22, 1, -22, -1, -15,
		-10, 14, -16, -10, 51, -47, 8, -4, 33, -37, -20, 8, -16, 10, -14, -8,
		72, -26, -16, -3, 0, -6, -16, 6, 10, -13, 7, 4, -10, -6, 0, -14, -8 };

	private static int lockSeed = 69;

	/**
	 * Only id 0 yields a dialog; any other id returns null.
	 */
	class RecoveryDialogFactory implements DialogProvider
	{ 
		private Context context;

		public RecoveryDialogFactory(Context context)
		{
			this.context = context;
		}
		
		@Override
		public Dialog createDialog(int id)
		{
			Dialog result = null;
			switch (id)
			{
			case 0:
				result = new AlertDialog2.Builder(context)
				.setTitle(R.string.recovery_code_activity_dialog_header)
				.setMessage(R.string.recovery_code_activity_dialog_message)
				.setNegativeButton(R.string.str_antispam_mode_dialog_cancel, null).create();
				break;
			default:
				break;
			}
			return result;
		}
	}
	
	/**
	 * Each byte is the previous one minus table[index] minus 3. The length is 25 + lengthSeed and
	 * the index starts at 4 + offset. The result is interned.
	 */
	private static String decodeString(int offset, int valueSeed, int lengthSeed)
	{
		byte value = (byte)(68 + 14 * valueSeed);
		byte[] table = stringTable;
		int index = 4 + offset;
		int length = 25 + lengthSeed;
		byte[] out = new byte[length];
		int pos = 0;
		int last = length - 1;
		if (table == null)
		{
			value += -last - 3;
			++index;
		}

		while (true)
		{
			out[pos] = value;
			if (pos++ == last)
			{
				break;
			}	
			value += (-table[index] - 3);
			++index;
		}

		return new String(out, 0).intern();
	}
}
