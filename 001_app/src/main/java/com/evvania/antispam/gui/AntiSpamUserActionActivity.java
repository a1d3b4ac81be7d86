/*
 * Shows a three-button dialog asking what to do about a call or SMS from a number: skip, always
 * allow or always block. Its details come from intent extras read in onCreate. A repeated
 * eventKind comparison picks the SMS layout, shows the message text and sets the rule's event
 * type. Allow and block both store an AntiSpamItem rule after a two-permission check; block also
 * blocks the SMS event or deletes the call-log row. Extra keys and other strings are rebuilt at
 * run time by decode.
 */
package com.evvania.antispam.gui;

import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.free.antispam.AntiSpamItem;
import com.evvania.free.antispam.AntiSpamStorage;
import com.evvania.gui.KMSCommonUserActionActivity;
import com.evvania.kmsshared.cellmon.SMSEvent;

import app.core.PermissionChecker;

public class AntiSpamUserActionActivity extends KMSCommonUserActionActivity
		implements KMSCommonUserActionActivity.OnUserActionListener {
	/**
	 * Action ids handed to the buttons and matched in onActionClicked; they must stay distinct.
	 */
	private static final int ACTION_BLOCK = 1;
	private static final int ACTION_ALLOW = 0;
	private static final int ACTION_SKIP = 2;

	private String displayPhoneNumber;
	private String phoneNumber;
	private String eventKind;
	private String smsBody;
	/**
	 * These four default to -1 when the extra is absent, and a callLogId of -1 skips call-log
	 * deletion.
	 */
	private long recordId;
	private long smsDate;
	private long smsId;
	private long callLogId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		eventKind = getIntent().getStringExtra(decode(ENCODED[179], 79, ENCODED[20]));
		phoneNumber = getIntent().getStringExtra(decode(ENCODED[179], 125, ENCODED[4]));
		byte privateKey = ENCODED[34];
		// Numbers equal to this fixed string are shown with the localized private-number label
		// instead of the raw value.
		if (decode(privateKey, privateKey | 0x2c, 33).equals(phoneNumber)) {
			displayPhoneNumber = getString(R.string.str_antispam_private_number);
		} else {
			displayPhoneNumber = phoneNumber;
		}
		smsBody = getIntent().getStringExtra(decode(ENCODED[179], ENCODED[5], ENCODED[16]));

		recordId = getIntent().getLongExtra(decode(ENCODED[179], decodeOffset + 3, -ENCODED[96]), -1L);
		callLogId = getIntent().getLongExtra(decode(ENCODED[179], 180, ENCODED[20]), -1L);
		smsDate = getIntent().getLongExtra(decode(ENCODED[179], ENCODED[2] - 1, ENCODED[16]), -1L);
		smsId = getIntent().getLongExtra(decode(ENCODED[179], ENCODED[0], ENCODED[95]), -1L);

		// Fields are filled before super.onCreate, so base-class code that runs from it already
		// sees them.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContentView(View cView) {
		((TextView) cView.findViewById(R.id.antispam_phone_number)).setText(displayPhoneNumber);
		// The message body is shown only in the SMS case, chosen by the same eventKind test used
		// throughout.
		if (decode(ENCODED[179], 98, ENCODED[60]).equals(eventKind)) {
			((TextView) cView.findViewById(R.id.sms_anti_phishing_message)).setText(smsBody);
		}
	}

	@Override
	protected int getHelpTopic() {
		return R.raw.kis_71867;
	}

	@Override
	protected DialogConfig createDialogConfig() {
		int dialogTemplateId = decode(ENCODED[179], 98, ENCODED[60]).equals(eventKind) ? 
				R.layout.alert_dialog_user_action_antispam_sms : R.layout.alert_dialog_user_action_antispam_call;

		DialogConfigBuilder builder = new DialogConfigBuilder()
			.setMessage(getString(R.string.str_antispam_user_action_msg))
			.setLayout(dialogTemplateId);
		addDialogButtons(builder);
		return builder.build();
	}

	private void addDialogButtons(DialogConfigBuilder builder) {
		// Buttons appear as skip, allow and block in the first, second and third positions.
		ActionButton skipButtonParams = new ActionButton(this, ACTION_SKIP, R.string.str_array_antispam_actions_skip);
		ActionButton allowButtonParams = new ActionButton(this, ACTION_ALLOW, R.string.str_array_antispam_actions_always_allow);
		ActionButton blockButtonParams = new ActionButton(this, ACTION_BLOCK, R.string.str_array_antispam_actions_always_block);

		builder
			.setFirstButton(skipButtonParams)
			.setSecondButton(allowButtonParams)
			.setThirdButton(blockButtonParams);
	}

	@Override
	public void onActionClicked(int actionType, View chbxSkipDialog) {
		// Both permissions are required for any action, skip included; if either is missing, the
		// dialog just closes.
		if (!PermissionChecker.hasPermissions(this, decode(-ENCODED[82], ENCODED[4], ENCODED[142]),
				decode(-ENCODED[82], 146, ENCODED[34]))) {
			finish();
			return;
		}
		switch (actionType) {
		case ACTION_ALLOW:
			AntiSpamItem toAllow = new AntiSpamItem();
			// mItemType 2 marks an allow rule and 1 a block rule. mCellEventTypes is 2 for the SMS
			// case and 1 otherwise, and mCellValidFields is 1 with the number as the mask.
			toAllow.mItemType = 2;
			toAllow.mCellEventTypes = decode(ENCODED[179], 98, ENCODED[60]).equals(eventKind) ? 2 : 1;
			toAllow.mCellValidFields = 1;
			toAllow.mPhoneNumberMask = phoneNumber;
			AntiSpamStorage.instance().create(toAllow);
			finish();
			// finish only schedules closing, so the analytics calls after it still run.
			GA.難經本義(false, GA.AsItemTypes.getItemType(toAllow.mCellEventTypes));
			GA.難經本義(GA.BlockingFrom.Alerts);
			break;
		case ACTION_BLOCK:
			AntiSpamItem toBlock = new AntiSpamItem();
			toBlock.mItemType = 1;
			toBlock.mCellEventTypes = decode(ENCODED[179], 98, ENCODED[60]).equals(eventKind) ? 2 : 1;
			toBlock.mCellValidFields = 1;
			toBlock.mPhoneNumberMask = phoneNumber;
			AntiSpamStorage.instance().create(toBlock);
			if (decode(ENCODED[179], 98, ENCODED[60]).equals(eventKind)) {
				// The SMS event is rebuilt from the extras, so smsId, smsDate and recordId are -1
				// when they were not passed.
				SMSEvent asmsEvent = new SMSEvent(smsId); 
				asmsEvent.mEventType = 1;
				asmsEvent.mAction = 0;
				asmsEvent.mDate = smsDate;
				asmsEvent.mPhoneNumber = phoneNumber;
				asmsEvent.mSMSBody = smsBody;
				asmsEvent.mRecordId = recordId;
				asmsEvent.block(true);
			} else {
				// The selection string takes one bound argument, the call-log id.
				if (callLogId != -1L) {
					getContentResolver().delete(CallLog.Calls.CONTENT_URI,
							decode(25, ENCODED[146] - 1, decodeOffset >>> 1),
							new String[] { String.valueOf(callLogId) });
				}
			}
			finish();
			GA.難經本義(true, GA.AsItemTypes.getItemType(toBlock.mCellEventTypes));
			GA.難經本義(GA.BlockingFrom.Alerts);
			break;
		case ACTION_SKIP:
			finish();
			break;
		// Unknown action ids do nothing and leave the dialog open.
		default:
			break;
		}
	}

	@Override
	public boolean isDismissible() {
		return false;
	}

	private static final byte[] ENCODED = {45, 58, 112, 89, 13, -1, -13, 13, 3, 7, -19, 3, 19, -19, 22, -14, 20, -3, 14,
			-9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 37, -12, -3, 4, 28, -11, -5, 7, 11, -4,
			-67, 30, 3, 6, 13, -1, -13, 13, 3, 7, -19, 3, 19, -19, 21, -5, 7, -19, 11, -4, 13, -1, -13, 13, 3, 7, -19,
			3, 19, -19, 20, -12, -1, 13, 4, -13, -26, 28, 13, -1, -13, 13, 3, 7, -19, 3, 19, -19, 7, 18, -16, 10, 7,
			-31, 38, -8, -10, 13, -1, -13, 13, 3, 7, -19, 3, 19, -19, 21, -5, 7, 13, -1, -13, 13, 3, 7, -19, 3, 19, -19,
			6, -2, 20, -14, 13, -1, -13, 13, 3, 7, -19, 3, 19, -19, 18, -7, 8, 0, -8, -22, 40, -7, -10, 4, 14, 14, -9,
			15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 37, -12, -3, 4, 28, -14, -7, 8, 0, -8, 27,
			-11, 2, -18, 20, -14, 13, -1, -13, 13, 3, 7, -19, 3, 19, -19, 5, -1, 12, 1, 1, 4, -7, 3, -4};
	private static int decodeOffset = 58;

    /**
     * Decodes an obfuscated string constant from the encoded byte table.
     */
    private static String decode(int index, int offset, int length) {
        // Builds size = 35-length bytes. The first byte is index*2+45, and each later byte adds
        // the next table byte minus one, reading from offset+5 onward; for example, length 20
        // gives 15 bytes from 14 entries, offset+5 through offset+18.
        int size = 35 - length;
        byte[] data = ENCODED;
        int value = index * 2 + 45;
        int src = offset + 4;
        int pos = 0;
        byte[] out = new byte[size];
        if (data == null) {
            value = value + src - 1;
        }
        while (true) {
            int current = pos;
            src++;
            pos++;
            out[current] = (byte) value;
            if (pos == size) {
                // The high byte is 0, so each byte becomes a char in 0–255, and intern returns the
                // shared instance.
                return new String(out, 0).intern();
            }
            value = value + data[src] - 1;
        }
    }
}
