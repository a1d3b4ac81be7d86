/*
 * Shows a dialog for a detected threat that cannot be dismissed, then sends the user's choice back
 * to the component that raised it. parseIntent turns intent extras into an ActionInfo and adds it
 * to the static activeInfos set. When an intent has no threat name, parseIntent reuses the newest
 * entry instead, so several pending threats are shown one after another. onCreate maps the three
 * dialog rows to action codes in actionIndexes, and handleAction sends the chosen row to one of
 * the apply methods. Each apply path ends in completeAction, which removes the entry and restarts
 * the activity while entries remain.
 */
package com.evvania.antivirus.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norsavia.antivirus.ThreatType;
import com.evvania.R;
import com.evvania.gui.KMSCommonUserActionActivity;
import com.evvania.gui.KMSHelpActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;

import internal.ActionController;
import internal.ActionSender;
import internal.ActivityTasks;
import internal.ComponentFactory;
import internal.DisplayUtils;
import internal.SecurityCheck;
import internal.ThreatDialogs;
import internal.ThreatInfo;
import internal.UrlValidator;

public class AvUserActionActivity extends KMSCommonUserActionActivity
{
	/**
	 * Byte table read by decode. Several of its entries also serve as seed arguments to decode
	 * calls, so editing one byte can change more than one string.
	 */
	private static final byte[] encodedStrings = new byte[]{
			50, -23, -93, 121, -13, 1, 62, -62, -3, -7, 68, -72, 1, 13, -14,
			16, -3, -18, 10, -7, 0, 63, -64, -3, 10, -2, -6, 2, 1, -9, 8, -14,
			-10, -8, 11, -2, 18, -20, 14, -13, 1, 62, -62, -3, -7, 68, -72,
			1, 13, -14, 16, -3, -18, 10, -7, 0, 63, -60, -6, 7, -10, 14, -3,
			-9, 9, -7, 1, 42, -7, 5, -2, 14, -9, 13, -22, 11, -11, 12, 3, -20,
			0, 19, -22, 4, 15, -21, 7, 1, -8, 65, -71, -5, 3, -54, 32, -31,
			13, -14, 48, -35, -18, 10, -7, 0, 44, -35, -18, 10, -14, 12, -12,
			-6, 85, -65, -13, 0, -7, 10, -6, -8, 15, 17, -17, 1, -14,
			-1, 4, -6, 6, 62, -2, 8, -78, -9, 1, -2, 83, -67, -4, 68, -68, 1,
			-12, -1, 6, 0, 67, -71, -13, 2, 1, 76, -54, 11, 40, -85, 11, -11,
			12, 3, -4, 66, -13, 1, 62, -62, -3, -7, 68, -58, -15, 11, 58, -59,
			2, -8, -5, 6, 4, -14, 9, -15, 2, 5, 4, 53, -70, 13, -16, -1, 10, -6,
			6, -13, 68, -20, -16, -1, 3, 2, 5, 1, -20, 10, -7, 0, -18, 26, -2,
			-16, 18, -9, -4, -8, -13, 11, 13, -16, -1, 10, -6, 6, -13, 12,
			-59, 42, -13, 1, 62, -62, -3, -7, 68, -72, 1, 13, -14, 16, -3,
			-18, 10, -7, 0, 63, -57, -4, -4, 6, -13, 1, 62, -62, -3, -7, 68,
			-72, 1, 13, -14, 16, -3, -18, 10, -7, 0, 63, -67, 14, -3, -9, 9,
			-7, 1, -11, -13, 11, -2, 4, -2, -16, 7, 21, -19, -13, 14, -3, 12,
			-15, -1, 13, 0, -13, 1, 62, -62, -3, -7, 68, -72, 1, 13, -14, 16,
			-3, -18, 10, -7, 0, 63, -71, -6, 8, 10, -13, 1, 62, -62, -3, -7,
			68, -72, 1, 13, -14, 16, -3, -18, 10, -7, 0, 63, -63, 10, -21, 6,
			10, -6, 2, 0, -3, -13, 2, 1, -6, 2, 1, -9, 8, -14, -10, -8, 11, -2,
			18, -20, 14, -27, 26, -12, 0, -7, -12, 11, 10, -8, -9, -9, 24, -16,
			0, 11, 2, -14, -29, -46, 42
	};

	/**
	 * In this class it appears only in bitwise expressions that form decode arguments.
	 */
	private static int decodeKey = 116;

	/** Опции воздействия на зловред */
	private final int[] actionIndexes = new int[3];


	/**
	 * Plain holder for one threat's extras. It does not override equals or hashCode, so
	 * activeInfos keeps entries by identity, and two intents with equal extras give two entries.
	 */
	static final class ActionInfo{
		ThreatType threatType;
		int actionType;
		int objectType;
		String threatName;
		String objectName;
		String packageName;

		private ActionInfo() {}
	}

	/**
	 * Static, so the pending threats outlive each activity instance. Insertion order lets
	 * parseIntent take the newest entry as the last element.
	 */
	private static LinkedHashSet<ActionInfo> activeInfos;
	/**
	 * Set by openWebPage so that onResume completes the action when the user comes back. It is
	 * saved and restored so this still works after the activity is recreated.
	 */
	private boolean pendingSettingsReturn = false;

	/** Информация для вызова действий */
	private ActionInfo info;
	/**
	 * Both checkboxes are assigned only in createDialogView; handleAction and the save and restore
	 * methods read them afterwards.
	 */
	private CheckBox applyToAllBox;
	private CheckBox dontShowAgainBox;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Must run before the action mapping below, which depends on info. When there is nothing
		// to show, super.onCreate is still called, because the platform requires it, and the
		// activity finishes at once.
		info = parseIntent(getIntent());
		if (info == null)
		{
			super.onCreate(savedInstanceState);
			finish();
			return;
		}

		boolean isRiskware = (info.threatType == ThreatType.Riskware
			|| info.threatType == ThreatType.Adware);

		int messageId = isRiskware ? R.string.str_av_riskware_detected_title
			: R.string.str_av_virus_detected_title;

		// objectType 2 is the application case. Row 0 is the web-page action (4) for system apps
		// and the primary action (0) otherwise, and rows 1 and 2 become chosen (2) and help (3).
		// Example: a non-system app gives [0, 2, 3], so tapping row 1 calls applyChosenAction.
		switch (info.objectType)
		{
			case 2:
				if (Utils.isSystemApp(info.packageName))
				{
					actionIndexes[0] = 4;
					showActionDialog(messageId, R.array.virus_in_system_application_detected_actions, false);
				}
				else
				{
					actionIndexes[0] = 0;
					showActionDialog(messageId, R.array.virus_in_application_detected_actions, false);
				}
				actionIndexes[1] = 2;
				actionIndexes[2] = 3;
				break;
			// Any other object type, including a missing extra read as 0, offers primary,
			// alternate and chosen actions in that order.
			default:
				actionIndexes[0] = 0;
				actionIndexes[1] = 1;
				actionIndexes[2] = 2;
				showActionDialog(messageId, R.array.virus_detected_actions, false);
				break;
		}
		super.onCreate(savedInstanceState);
		setDialogStyle(isRiskware ? UserActionDialogStyle.Warning : UserActionDialogStyle.Error);

		// Called here and again on every configuration change, so the minimum size follows the
		// current display.
		updateDialogSize();
	}

	@Override
	public void onResume()
	{
		// Runs when the user returns from the page opened by openWebPage. The package is recorded
		// if don't-show-again is ticked or the package has the extended flag, then the action
		// completes as a normal, uninterrupted flow.
		if (pendingSettingsReturn)
		{
			pendingSettingsReturn = false;
			if (dontShowAgainBox.isChecked() || Utils.hasExtendedFlag(info.packageName))
			{
				recordPackageName();
			}
			completeAction(false);
		}
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		updateDialogSize();
	}

	private void updateDialogSize()
	{
		Point size = new Point();
		DisplayUtils.getDisplaySize(this, size);
		float scale = getResources().getDisplayMetrics().density;

		View layout = findViewById(R.id.dialog_content);
		// Width is the smaller of 360dp and 95% of the screen, raised to at least 70% of the
		// screen. Example: at density 2 on a screen 1080 pixels wide, min(720, 1026) = 720 and
		// max(720, 756) = 756.
		int maxWidth = (int)Math.min(360 * scale, size.x * 0.95f);
		int minWidth = (int)Math.max(maxWidth, size.x * 0.7f);
		layout.setMinimumWidth(minWidth);

		// Height uses the same scheme with 500dp, 90% and 50%. Example: at density 2 on a screen
		// 1920 pixels tall, min(1000, 1728) = 1000 and max(1000, 960) = 1000.
		int maxHeight = (int)Math.min(500 * scale, size.y * 0.9f);
		int minHeight = (int)Math.max(maxHeight, size.y * 0.5f);
		layout.setMinimumHeight(minHeight);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// The result is not assigned to info. A new intent with extras only adds its entry to
		// activeInfos, and completeAction later restarts the activity to show it.
		parseIntent(intent);
	}

	/*
	 * Because of the support of multiple infos in common activity we are getting
	 * infos one after another (stack).
	 */
	private ActionInfo parseIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		ActionInfo ainf;
		// The blank check uses the same key as the threatName read below. An intent without a
		// threat name is therefore taken as a request to show the newest pending entry.
		if (extras == null || UrlValidator.isBlank(extras.getString(decode(encodedStrings[81], 334, encodedStrings[146]))))
		{
			if (activeInfos == null || activeInfos.isEmpty())
			{
				return null;
			}
			// LinkedHashSet keeps insertion order, so the last array element is the entry added
			// most recently.
			Object[] list = activeInfos.toArray();
			ainf = (ActionInfo)(list[list.length - 1]);
		}
		else
		{
			ainf = new ActionInfo();
			ainf.threatType = (ThreatType)extras.get(decode(encodedStrings[81], encodedStrings[136] - 1, encodedStrings[146]));
			// A missing integer extra reads as 0, which matches no actionType case in the apply
			// methods.
			ainf.actionType = extras.getInt(decode(-encodedStrings[356], -encodedStrings[57], encodedStrings[146]));
			ainf.objectType = extras.getInt(decode(encodedStrings[81], 369, encodedStrings[146]));
			ainf.packageName = extras.getString(decode(-encodedStrings[74], decodeKey | 9, encodedStrings[146]));
			byte seed = encodedStrings[81];
			ainf.objectName = extras.getString(decode(seed, seed | 0x80, encodedStrings[146]));
			ainf.threatName = extras.getString(decode(encodedStrings[81], 334, encodedStrings[146]));
			if (activeInfos == null)
			{
				activeInfos = new LinkedHashSet<ActionInfo>();
			}
			activeInfos.add(ainf);
		}
		return ainf;
	}

	private void completeAction(boolean isInterruptFlow)
	{
		ActionController ac = ComponentFactory.getActionController();
		// actionType names the component that raised the dialog. Type 1 resets the pending state
		// in ThreatDialogs, type 3 releases the controller's dialog handler, and type 2 needs
		// nothing here.
		if (info.actionType == 1)
		{
			ThreatDialogs.resetPending();
		}
		else if (info.actionType == 3)
		{
			ac.getDialogHandler().release();
		}

		// If this check fails, the entry is not removed, the activity does not finish, and a
		// RuntimeException is thrown.
		if (SecurityCheck.isValid())
		{
			// The entry is removed before the emptiness test, so the current threat is not shown
			// again.
			activeInfos.remove(info);
			finish();
			if (!activeInfos.isEmpty())
			{
				// The plain intent carries no extras, so the next instance's parseIntent picks the
				// newest remaining entry.
				Intent threatsStart = new Intent(this, AvUserActionActivity.class);
				startActivity(threatsStart);
			}
			else
			{
				// The share screen opens only after the last entry. It is skipped for actionType 1
				// and when the caller passed true to mark an interrupted flow, as
				// applyChosenAction does.
				if (info.actionType != 1 && !isInterruptFlow)
				{
					Utils.openShareItScreen(this, 0);
				}
			}
		}
		else
		{
			throw new RuntimeException(decode(encodedStrings[161], 280, encodedStrings[94] + 1));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		byte seed = encodedStrings[18];
		// Three keys hold apply-to-all, don't-show-again and pendingSettingsReturn.
		// onRestoreInstanceState must build the same keys from the same decode arguments.
		bundle.putBoolean(decode(seed, seed | 0x151, -encodedStrings[99]), applyToAllBox.isChecked());
		int negatedSeed = -encodedStrings[356];
		bundle.putBoolean(decode(negatedSeed, negatedSeed + 3, -encodedStrings[99]), dontShowAgainBox.isChecked());
		bundle.putBoolean(decode(encodedStrings[84], decodeKey & 0x1ef, encodedStrings[67] - 1), pendingSettingsReturn);
	}

	@Override
	public void onRestoreInstanceState(Bundle bundle)
	{
		// The platform calls this after onCreate, so the checkboxes already exist. Restoring
		// pendingSettingsReturn lets onResume finish the action after the activity is recreated.
		if (bundle != null)
		{
			CheckBox box = applyToAllBox;
			byte seed = encodedStrings[18];
			box.setChecked(bundle.getBoolean(decode(seed, seed | 0x151, -encodedStrings[99])));
			box = dontShowAgainBox;
			int negatedSeed = -encodedStrings[356];
			box.setChecked(bundle.getBoolean(decode(negatedSeed, negatedSeed + 3, -encodedStrings[99])));
			pendingSettingsReturn = bundle.getBoolean(decode(encodedStrings[84], decodeKey & 0x1ef, encodedStrings[67] - 1));
		}
	}
	@Override
	protected void handleAction(int selectedIndex)
	{
		// Checkbox state is read once, before dispatch. The row index is mapped through
		// actionIndexes, so the same row triggers a different action for each object type.
		boolean applyToAll = applyToAllBox.isChecked();
		boolean dontShowAgain = dontShowAgainBox.isChecked();
		switch (getActionType(selectedIndex))
		{
		case 3:
			openHelp();
			break;
		case 4:
			openWebPage();
			break;
		// Threat details appear only when the flagged package is among the top activities. The
		// primary action runs in every case.
		case 0:
			if (!isAppNotRunning())
			{
				showThreatDetails();
			}
			applyPrimaryAction(applyToAll);
			break;
		case 1:
			applyAlternateAction(applyToAll);
			break;
		case 2:
			applyChosenAction(applyToAll, dontShowAgain);
			break;
		}
	}

	private void showThreatDetails()
	{
		ThreatInfo threatInfo = new ThreatInfo(
			info.threatName,
			info.objectName,
			null,
			info.packageName
			);
		KMSApplication.getThreatHandler().handleThreat(threatInfo, this);
	}

	private boolean isAppNotRunning()
	{
		// A missing package name counts as not running, and so does a null activity list.
		if (TextUtils.isEmpty(info.packageName))
		{
			return true;
		}
		List<ComponentName> activitys = ActivityTasks.getTopActivities(this);
		if (activitys != null)
		{
			for (ComponentName activity : activitys)
			{
				if (activity.getPackageName().equals(info.packageName))
				{
					return false;
				}
			}
		}
		return true;
	}

	private int getActionType(int selIdx)
	{
		// selIdx must be 0 to 2; any other index throws ArrayIndexOutOfBoundsException.
		return actionIndexes[selIdx];
	}

	/**
	 * Adds ability to open help from action dialog.
	 */
	private void openHelp()
	{
		Intent helpIntent = new Intent(this, KMSHelpActivity.class);
		// The help page is passed as the raw resource id returned by getHelpResourceId.
		helpIntent.putExtra(decode(encodedStrings[38], 211, encodedStrings[146]), getHelpResourceId());
		startActivity(helpIntent);
	}

	/**
	 * Applies action 3, optionally remembering the package first.
	 */
	private void applyChosenAction(boolean isApplyToAll, boolean dontShowAgain)
	{
		ActionController ac = ComponentFactory.getActionController();
		// Code 3 goes to whichever component actionType names, and only ThreatDialogs receives the
		// apply-to-all flag. completeAction(true) marks the flow as interrupted, so the share
		// screen is skipped.
		switch (info.actionType)
		{
		case 1:
			if (dontShowAgain)
			{
				recordPackageName();
			}
			ThreatDialogs.applyDecision(3, isApplyToAll);
			break;
		case 2:
			ActionSender.sendAction(3);
			break;
		case 3:
			ac.getDialogHandler().apply(3);
			break;
		}

		completeAction(true);
	}

	private void applyAlternateAction(boolean isApplyToAll)
	{
		ActionController ac = ComponentFactory.getActionController();
		// Same routing as applyChosenAction, using code 2 and a normal completion.
		switch (info.actionType)
		{
		case 1:
			ThreatDialogs.applyDecision(2, isApplyToAll);
			break;
		case 2:
			ActionSender.sendAction(2);
			break;
		case 3:
			ac.getDialogHandler().apply(2);
			break;
		}

		completeAction(false);
	}

	private void applyPrimaryAction(boolean isApplyToAll)
	{
		ActionController ac = ComponentFactory.getActionController();
		// Code 1 takes the same three routes. Completion is uninterrupted, so the share screen may
		// follow the last entry.
		switch (info.actionType)
		{
		case 1:
			ThreatDialogs.applyDecision(1, isApplyToAll);
			break;
		case 2:
			ActionSender.sendAction(1);
			break;
		case 3:
			ac.getDialogHandler().apply(1);
			break;
		}

		completeAction(false);
	}

	private void openWebPage()
	{
		// Set before the activity starts, so the return through onResume completes the pending
		// action. The URI is a decoded prefix followed by the package name.
		pendingSettingsReturn = true;
		startActivity(new Intent(decode(encodedStrings[67] - 1, 194, encodedStrings[89]),
				Uri.parse(decode(encodedStrings[83], 312, decodeKey & 0x1d8) + info.packageName)));
	}

	@Override
	@SuppressLint("InflateParams")
	protected View createDialogView(LayoutInflater inflater)
	{
		View dlgView = inflater.inflate(R.layout.alert_dialog_user_action_virus_info, null);
		TextView dlgObjectInfo = (TextView)dlgView.findViewById(R.id.virus_info_subtitle);

		int id;
		// Riskware and Adware each get their own intro text; every other threat type uses the
		// generic text.
		switch (info.threatType)
		{
		case Riskware:
			id = R.string.str_av_virus_detected_info1_riskware;
			break;
		case Adware:
			id = R.string.str_av_virus_detected_info1_adware;
			break;
		default:
			id = R.string.str_av_virus_detected_info1;
			break;
		}
		byte seed = encodedStrings[20];
		// The threat name sits between two decoded fragments and the whole text is rendered
		// through Html.fromHtml.
		dlgObjectInfo.setText(Html.fromHtml(
			getString(id)
			+ decode(seed, seed, seed) + info.threatName
				+ decode(seed, seed | 0x96, 28)
		));

		TextView dlgVirusName = (TextView)dlgView.findViewById(R.id.ObjectType);
		// objectType 1 is labelled as a file; any other value, including 2, is labelled as an
		// application.
		if (info.objectType == 1)
		{
			byte nameSeed = encodedStrings[20];
			dlgVirusName.setText(Html.fromHtml(
				getString(R.string.str_av_virus_detected_info_file)
					+ decode(nameSeed, nameSeed, nameSeed)
					+ info.objectName
					+ decode(nameSeed, nameSeed | 0x96, 28)
			));
		}
		else
		{
			byte nameSeed = encodedStrings[20];
			dlgVirusName.setText(Html.fromHtml(
				getString(R.string.str_av_virus_detected_info_application)
					+ decode(nameSeed, nameSeed, nameSeed)
						+ info.objectName
							+ decode(nameSeed, nameSeed | 0x96, 28)
			));
		}
		applyToAllBox = (CheckBox)dlgView.findViewById(R.id.applyToAllCheckbox);
		dontShowAgainBox = (CheckBox)dlgView.findViewById(R.id.dontShowAgain);

		// Apply-to-all is offered only for ThreatDialogs prompts (actionType 1) on objects that
		// are not applications. Otherwise it is hidden, and don't-show-again is made visible for
		// system apps.
		if (info.actionType != 1
			|| info.objectType == 2)
		{
			applyToAllBox.setVisibility(View.GONE);
			if (Utils.isSystemApp(info.packageName))
			{
				dontShowAgainBox.setVisibility(View.VISIBLE);
			}
		}

		return dlgView;
	}

	/**
	 * The empty body keeps Back from closing the dialog, in line with isDismissible returning
	 * false.
	 */
	@Override
	public void onBackPressed()
	{
		// not handled
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A press outside the window is consumed, so the base Activity handling, which can finish
		// the activity on such a touch, never sees it.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (isTouchOutside(this, event))
			{
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private boolean isTouchOutside(Activity activity, MotionEvent event)
	{
		int x = (int)event.getX();
		int y = (int)event.getY();
		int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
		View decor = activity.getWindow().getDecorView();
		// Coordinates are relative to the window, and the slop widens it on every side. Example:
		// with slop 16 and a decor 600 pixels wide, x = -10 is inside and x = 620 is outside.
		if (x < -slop || y < -slop
				|| x > (decor.getWidth() + slop)
				|| y > (decor.getHeight() + slop))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	protected int getHelpResourceId()
	{
		return R.raw.kis_72426;
	}

	@Override
	public boolean isDismissible()
	{
		return false;
	}

	public static boolean hasPendingInfos()
	{
		return activeInfos != null && !activeInfos.isEmpty();
	}

	public static void start(Activity starter)
	{
		Intent intent = new Intent(starter, AvUserActionActivity.class);
		// These flags bring a running instance to the front instead of stacking a second copy. The
		// intent has no extras, so parseIntent shows the newest pending entry.
		intent.addFlags(
				Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		starter.startActivity(intent);
	}

	private void recordPackageName()
	{
		BufferedWriter bufWriter = null;
		try
		{
			// Appends one package name per line to a file in the app's private directory and
			// creates the file on first use. IO failures are printed and ignored, and the writer
			// is closed in every case.
			File file = new File(getDir("", MODE_PRIVATE), decode(-encodedStrings[74], 305, encodedStrings[136]));
			if (!file.exists())
			{
				file.createNewFile();
			}
			FileWriter writer = new FileWriter(file, true);
			bufWriter = new BufferedWriter(writer);
			bufWriter.append(info.packageName);
			bufWriter.newLine();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			Utils.closeQuietly(bufWriter);
		}
	}

	// Decodes a string from the encoded table.
	private static String decode(int lengthSeed, int offsetSeed, int valueSeed) {
		// Builds a string of lengthSeed + 4 bytes. The first byte is valueSeed + 32, and each
		// following byte subtracts table[offset] + 1 from the one before, starting at offset 373 -
		// offsetSeed.
		byte[] table = encodedStrings;
		int offset = 373 - offsetSeed;
		int value = valueSeed + 32;
		int length = lengthSeed + 4;
		int position = 0;
		byte[] out = new byte[length];
		if (table == null) {
			value = length + -value - 1;
			offset++;
		}

		while (true) {
			int index = position;
			position++;
			out[index] = (byte) value;
			if (position == length) {
				// The hibyte constructor maps each byte, read as unsigned, to one char. intern
				// lets every caller share the same instance.
				return new String(out, 0).intern();
			}

			value = value + -table[offset] - 1;
			offset++;
		}
	}
}
