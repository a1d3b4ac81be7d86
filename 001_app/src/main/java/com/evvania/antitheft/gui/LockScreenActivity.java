package com.evvania.antitheft.gui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavia.shared.SdkUtils;
import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.KMSApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;

import android.app.AlertDialog;
import com.evvania.kmsshared.AntiTheftUtils;
import app.core.OptionRegistry;
import android.text.TextUtils;
import com.evvania.kmsshared.settings.AntiTheftSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

public class LockScreenActivity extends KMSBaseActivity implements View.OnClickListener
{

	// States: 3 = enter password, 5 = enter new password, 6 = repeat new password,
	// 7 = enter recovery code, 8 = lock screen
	private int					mState;

	private Button				mRecoverButton;

	private int					mOrientation;

	private boolean				mPasswordOk		= false;
	private String				mRepeatPassword	= "";

	private UnlockClickListener	mUnlockClickListener	= new UnlockClickListener(this);
	private RecoverClickListener mRecoverOnClickListener	= new RecoverClickListener(this);
	private LockDialogListener	mLockDialogListener		= new LockDialogListener(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		if ( ( (mState == 1) || (mState == 2) || (mState == 5) || (mState == 6) || (mState == 7)
				|| (mState == 3) )
				&& (mOrientation != newConfig.orientation) )
		{
			rebuildCodeLayout(newConfig.orientation);
			IntentFlags.applyState(this, mState, false);
		}
		super.onConfigurationChanged(newConfig);
	}

	public static int getState(LockScreenActivity v)
	{
		return v.mState;
	}

	public static int setState(LockScreenActivity v, int state)
	{
		v.mState = state;
		return state;
	}

	public static void resetLockScreen(LockScreenActivity v, boolean keepOrientation)
	{
		v.showLockScreen(false);
	}

	public static void showCodeLayout(LockScreenActivity v, int orientation)
	{
		v.setCodeLayout(orientation);
	}

	private void setCodeLayout(int orientation)
	{
		mOrientation = orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			setContentView(R.layout.enter_code);
		}
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setContentView(R.layout.enter_code_l);
		}
	}

	private void rebuildCodeLayout(int orientation)
	{
		mOrientation = orientation;
		EditText codeText = (EditText) findViewById(R.id.CodeText);
		if (codeText != null)
		{
			String text = codeText.getText().toString();
			setCodeLayout(mOrientation);
			codeText = (EditText) findViewById(R.id.CodeText);
			codeText.setText(text);
			codeText.setOnKeyListener(new CodeKeyListener(this));

			IntentFlags.resetInput(this);
			IntentFlags.bindButtons(this, this);

			codeText.requestFocus();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Close any system dialog that takes the focus away from the lock screen.
		if (!hasFocus)
		{
			Intent i = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
			i.putExtra("reason", "die");
			sendBroadcast(i);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	private void showLockScreen(boolean alternateLayout)
	{
		if (!alternateLayout)setContentView(R.layout.lock_screen);
		TextView infoTV = (TextView) findViewById(R.id.TextView03);
		AntiTheftSettings settings = (AntiTheftSettings)ServiceLocator.getInstance().get(2);
		infoTV.setText((CharSequence) settings.get(2));
		Button okButton = (Button) findViewById(R.id.Button01);
		okButton.setOnClickListener(mUnlockClickListener);
		mState = 8;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (!AntiTheftUtils.isLockActive(this))
		{
			// device is already unlocked
			AntiTheftUtils.setLockActive(this,false);
			KMSApplication app = (KMSApplication)getApplication();
			app.setUsbListening(false);
			finish();
			return;
		}

		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setupContentView(R.layout.lock_screen, R.id.LinearLayout04);

		showLockScreen(true);
	}
	@Override
	public void onClick(View v)
	{
		String tag = (String) v.getTag();
		int n = Integer.valueOf(tag);
		EditText etotal = (EditText) findViewById(R.id.CodeText);

		if (n < 10)
		{
			etotal.append(tag);
		}
		else if (n == 10)
		{
			Editable text = etotal.getText();
			if (text != null)
			{
				int length = text.length();
				if (length > 0)
				{
					text.delete(length - 1, length);
				}
			}
		}
		else if (n == 11)
		{
			openOptionsMenu();
		}
		else if (n == 12)
		{
			Editable text = etotal.getText();
			if (text != null)
			{
				String code = text.toString();

				switch (mState)
				{
					case 3:
					{
						// Examine password validity.
						boolean ok;
						synchronized(AntiTheftUtils.class)
						{
							ok = code.length() >= 4 && com.evvania.kmsshared.Utils.checkPassword(code);

							// Process password.
							if (ok)
							{
								mPasswordOk = true;
								AntiTheftUtils.setLockActive(this, false);
							}
						}

						if (ok)
						{
							exitToHome();
						}
						else
						{
							// Wrong code.
							IntentFlags.showWrongCode(this);
						}
						break;
					}
					case 5:
						if (code.length() < 4)
						{
							Toast.makeText(this, getString(R.string.str_change_code_too_short),
									Toast.LENGTH_LONG).show();
							etotal.setText("");
						}
						else
						{
							mRepeatPassword = code;
							if (code.length() < 6)
							{
								showDialog(1);
							}
							else
							{
								mState = 6;
								IntentFlags.applyState(this, mState, true);
								etotal.setText("");
							}
						}
						break;
					case 6:
						if (mRepeatPassword.equals(code))
						{
							AntiTheftUtils.setLockActive(this, false);
							com.evvania.kmsshared.Utils.setPassword(mRepeatPassword);
							mPasswordOk = true;
							Toast.makeText(this, R.string.str_enter_code_repeat_code_ok,
									Toast.LENGTH_LONG).show();
							exitToHome();
						}
						else
						{
							Toast.makeText(this, R.string.str_enter_code_repeat_code_incorrect,
									Toast.LENGTH_LONG).show();
							mState = 5;
							mRepeatPassword = null;
							IntentFlags.applyState(this, mState, true);
						}
						break;
					case 7:
					{
						byte[] bytes;
						MessageDigest md = null;
						try
						{
							md = MessageDigest.getInstance("MD5");
						}
						catch (NoSuchAlgorithmException e)
						{
							e.printStackTrace();
						}
						md.update(code.toLowerCase().getBytes());
						bytes = md.digest();
						code = android.util.Base64.encodeToString(bytes, 0, bytes.length, android.util.Base64.NO_WRAP);
						// The recovery code is kept as given to the owner; it is compared in the same hashed form.
						if (recoveryHash(OptionRegistry.getRecordOptions().getRestoreCode()).equals(code))
						{
							mState = 5;
						}
						else
						{
							Toast.makeText(this, R.string.str_passw_recovery_wrong_code,
									Toast.LENGTH_LONG).show();
						}
						IntentFlags.applyState(this, mState, true);
						break;
					}
				}
			}
			else
			{
				Toast.makeText(this, R.string.str_enter_code_toast, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onStop()
	{
		if ( AntiTheftUtils.isLockActive(this) )
		{
			if (!mPasswordOk)
			{
				KMSApplication app = (KMSApplication) getApplication();
				app.runStartupCheck();
			}
			mPasswordOk = false;
		}
		else
		{
			finish();
		}
		super.onStop();
	}
	@Override
	public boolean onSearchRequested()
	{
		return false;
	}
	private void exitToHome()
	{
		Set items = ( (KMSApplication) KMSApplication.appContext).getItems();

		for (Object itObj : items)
		{

		}

		items.clear();
		
		
		if (!AntiTheftUtils.isLockActive(this))
		{
			mPasswordOk = true;
			AntiTheftUtils.setLockActive(this,false);
			KMSApplication app = (KMSApplication)getApplication();
			app.setUsbListening(false);
		}

		try
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		if ( !AntiTheftUtils.isLockActive(this) )
		{
			mPasswordOk = true;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		if (mState == 3
				&& keyCode == KeyEvent.KEYCODE_BACK)
		{
			showLockScreen(false);
		}

		if ( ( ( (keyCode < KeyEvent.KEYCODE_0) || (keyCode > KeyEvent.KEYCODE_9) )
				&& (keyCode != KeyEvent.KEYCODE_DPAD_UP) && (keyCode != KeyEvent.KEYCODE_DPAD_DOWN)
				&& (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) && (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) )
				&& (keyCode != KeyEvent.KEYCODE_MENU) )
		{
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, keyEvent);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		if (item.getItemId() == R.id.itemRecover)
		{
			setContentView(R.layout.pwd_recovery_action);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			params.height = WindowManager.LayoutParams.FILL_PARENT;
			getWindow().setAttributes(params);
			String web = getString(R.string.str_passw_recovery_address);
			String a = "<b><u>" + getString(R.string.str_passw_recovery_action_site) + "</u></b>";
			String info = String.format(getString(R.string.str_passw_recovery_action_info), Html.fromHtml(a), web);
			TextView webSite = (TextView) findViewById(R.id.TextView02);
			webSite.setText(info);
			mRecoverButton = (Button) findViewById(R.id.Button02);
			mRecoverButton.setOnClickListener(mRecoverOnClickListener);
			Button okButton = (Button) findViewById(R.id.Button01);
			okButton.setVisibility(View.GONE);
			result = true;
		}
		else if (item.getItemId() == R.id.itemEnterRecover)
		{
			boolean recoveryAvail = !TextUtils.isEmpty(OptionRegistry.getRecordOptions().getRestoreCode());
			showLockScreen(recoveryAvail);
			IntentFlags.resetInput(this);
			IntentFlags.applyState(this, 7, true);
			IntentFlags.bindButtons(this, this);
			EditText codeEdit = (EditText) findViewById(R.id.CodeText);
			codeEdit.requestFocus();
			codeEdit.setSelected(true);
			codeEdit.setOnTouchListener(new RecoverTouchListener(this));
			codeEdit.setOnKeyListener(new RecoverKeyListener(this));
			mState = 7;
			result = true;
		}
		else if (item.getItemId() == R.id.itemBackFromRecover)
		{
			boolean recoveryAvail = !TextUtils.isEmpty(OptionRegistry.getRecordOptions().getRestoreCode());
			showLockScreen(recoveryAvail);
			IntentFlags.resetInput(this);
			IntentFlags.applyState(this, 3, true);
			IntentFlags.bindButtons(this, this);
			EditText codeEdit = (EditText) findViewById(R.id.CodeText);
			codeEdit.requestFocus();
			codeEdit.setSelected(true);
			codeEdit.setOnTouchListener(new CodeTouchListener(this));
			codeEdit.setOnKeyListener(new CodeKeyListener(this));
			mState = 3;
			result = true;
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		switch (mState)
		{
			case 3:
			{
				menu.clear();
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.kms_menu_block, menu);
				break;
			}
			case 7:
			{
				menu.clear();
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.kms_menu_recover_on, menu);
				break;
			}
		}
		return true;
	}
	@Override
	public final int getHelpMode()
	{
		return R.raw.entercode;
	}
	protected final boolean hasHeader()
	{
		return false;
	}
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
			case 1:
			{
				// weak code confirmation
				dialog = (new AlertDialog.Builder(this))
						.setTitle(R.string.str_enter_code_weak_code_dialog_title)
						.setMessage(R.string.str_enter_code_weak_code_dialog_text)
						.setPositiveButton(R.string.str_enter_code_weak_code_dialog_ok,
								mLockDialogListener)
						.setNegativeButton(R.string.str_enter_code_weak_code_dialog_cancel,
								mLockDialogListener).create();
				break;
			}
			default:
			{
				dialog = super.onCreateDialog(id);
				break;
			}
		}
		return dialog;
	}

	private static String recoveryHash(String recoveryCode)
	{
		if (TextUtils.isEmpty(recoveryCode))
		{
			return "";
		}
		try
		{
			byte[] bytes = MessageDigest.getInstance("MD5").digest(recoveryCode.toLowerCase().getBytes());
			return android.util.Base64.encodeToString(bytes, 0, bytes.length, android.util.Base64.NO_WRAP);
		}
		catch (NoSuchAlgorithmException e)
		{
			return "";
		}
	}
}
